/*
 * Maps the two Tencent parser ids to lazily created article content parsers, each kept and reused
 * after its first request; any other id yields null.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uis.articleview.ArticleContnetParser_tencent;
import cn.solrerio.tobliss.app.uselib.channels.ArticleContentParser;

public class ArticleContentParserFactory_qq {
	public static final int PARSERID_TENCENT = 1;
	public static final int PARSERID_TENCENT_JDYS = 2;
	private static ArticleContentParser tencentParser = null;
	private static ArticleContentParser tencentJdysParser = null;

	public static ArticleContentParser getArticleContentParser(int parserId) {
		ArticleContentParser parser = null;
		switch (parserId) {
		case PARSERID_TENCENT:

			if (tencentParser == null) {
				tencentParser = new ArticleContnetParser_tencent();
			}
			parser = tencentParser;

			break;

		// Id 2 gets its own instance of the same parser class, a separate object from the one
		// returned for id 1.
		case PARSERID_TENCENT_JDYS:

			if (tencentJdysParser == null) {
				tencentJdysParser = new ArticleContnetParser_tencent();
			}
			parser = tencentJdysParser;

			break;

		}

		return parser;

	}

}
