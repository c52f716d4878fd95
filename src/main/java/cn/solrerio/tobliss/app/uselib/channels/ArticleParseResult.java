/*
 * Carries what an ArticleContentParser extracts from one article page: the content HTML plus
 * paging data. The paging data is the current page number, page count, next-page URL and a
 * one-page flag. It is a plain serializable holder, and toString leaves out the content HTML.
 */
package cn.solrerio.tobliss.app.uselib.channels;

import java.io.Serializable;

public class ArticleParseResult implements Serializable
{

	private int currentPageNo;
	private int pageCnt;
	private String pageUrl_nextPage;
	private String articleContentHtml;

	/**
	 * Until a parser sets them, this flag is false, the int fields are 0 and the strings are null.
	 */
	private boolean only1Page;

	public String getArticleContentHtml()
	{
		return articleContentHtml;
	}

	public int getCurrentPageNo()
	{
		return currentPageNo;
	}

	public int getPageCnt()
	{
		return pageCnt;
	}

	public String getPageUrl_nextPage()
	{
		return pageUrl_nextPage;
	}

	public boolean isOnly1Page()
	{
		return only1Page;
	}

	public void setArticleContentHtml(String articleContentHtml)
	{
		this.articleContentHtml = articleContentHtml;
	}

	public void setCurrentPageNo(int currentPageNo)
	{
		this.currentPageNo = currentPageNo;
	}

	public void setOnly1Page(boolean only1Page)
	{
		this.only1Page = only1Page;
	}

	public void setPageCnt(int pageCnt)
	{
		this.pageCnt = pageCnt;
	}

	public void setPageUrl_nextPage(String pageUrl_nextPage)
	{
		this.pageUrl_nextPage = pageUrl_nextPage;
	}

	@Override
	public String toString()
	{
		return "ArticleParseResult [currentPageNo=" + currentPageNo
				+ ", pageCnt=" + pageCnt + ", pageUrl_nextPage="
				+ pageUrl_nextPage + ", only1Page=" + only1Page + "]";
	}

}
