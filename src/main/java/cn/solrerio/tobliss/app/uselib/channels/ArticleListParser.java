/*
 * Contract that yields a channel's article entries for a list page URL and page number; Channel
 * passes -1 as the count.
 */
package cn.solrerio.tobliss.app.uselib.channels;

import java.io.Serializable;
import java.util.ArrayList;

public interface ArticleListParser extends Serializable
{
	public ArrayList getArticleList(Channel channel, String url, int pageNo,
			int articleCntPerPage);
}
