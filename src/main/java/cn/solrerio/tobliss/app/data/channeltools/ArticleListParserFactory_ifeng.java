/*
 * Returns one lazily created ifeng article list parser for parser id 1 and reuses it on later
 * calls; any other id yields null.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.data.channeltools.ifeng.ArticleListParser_ifeng;
import cn.solrerio.tobliss.app.uselib.channels.ArticleListParser;

public class ArticleListParserFactory_ifeng {

	public static final int PARSERID_IFENG = 1;
	private static ArticleListParser cachedParser = null;

	public static ArticleListParser getArticleListParse(int parserId) {
		ArticleListParser parser = null;
		switch (parserId) {
		case PARSERID_IFENG:

			if (cachedParser == null) {
				cachedParser = new ArticleListParser_ifeng();
			}
			parser = cachedParser;

			break;
		}

		return parser;
	}

}
