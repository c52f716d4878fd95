/*
 * Returns one lazily created ifeng article content parser for parser id 1 and reuses that instance
 * on every later call; any other id yields null.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uis.articleview.ArticleContnetParser_ifeng;
import cn.solrerio.tobliss.app.uselib.channels.ArticleContentParser;

public class ArticleContentParserFactory_ifeng {
	public static final int PARSERID_IFENG = 1;
	private static ArticleContentParser cachedParser = null;

	public static ArticleContentParser getArticleContentParser(int parserId) {
		ArticleContentParser parser = null;
		switch (parserId) {
		case PARSERID_IFENG:

			if (cachedParser == null) {
				cachedParser = new ArticleContnetParser_ifeng();
			}
			parser = cachedParser;

			break;
		}

		return parser;

	}

}
