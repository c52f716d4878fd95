/*
 * Contract for turning an article page's source into an ArticleParseResult.
 */
package cn.solrerio.tobliss.app.uselib.channels;

import java.io.Serializable;

public interface ArticleContentParser extends Serializable
{
	public ArticleParseResult parse(String pageSource);
}
