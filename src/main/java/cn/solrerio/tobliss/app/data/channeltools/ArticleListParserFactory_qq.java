/*
 * Maps the two Tencent list parser ids to their own parser classes, creating each on first request
 * and reusing it afterwards; an unknown id yields null.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.data.channeltools.qq.ArticleListParser_tencent;
import cn.solrerio.tobliss.app.data.channeltools.qq.ArticleListParser_tencent_jdys;
import cn.solrerio.tobliss.app.uselib.channels.ArticleListParser;

public class ArticleListParserFactory_qq {

	public static final int PARSERID_TENCENT = 1;
	public static final int PARSERID_TENCENT_JDYS = 2;
	private static ArticleListParser tencentParser = null;
	private static ArticleListParser tencentJdysParser = null;

	public static ArticleListParser getArticleListParse(int parserId) {
		ArticleListParser parser = null;
		switch (parserId) {
		case PARSERID_TENCENT:

			if (tencentParser == null) {
				tencentParser = new ArticleListParser_tencent();
			}
			parser = tencentParser;

			break;
		// Unlike the content parser factory, id 2 here uses a separate parser class rather than a
		// second copy of the id 1 class.
		case PARSERID_TENCENT_JDYS:
			if (tencentJdysParser == null) {
				tencentJdysParser = new ArticleListParser_tencent_jdys();
			}
			parser = tencentJdysParser;
			break;

		}

		return parser;
	}

}
