/*
 * Represents one channel of a website and manages its article lists. A ListUrlMaker builds each
 * list page URL, an ArticleListParser turns it into entries, and fetched pages are kept in memory
 * keyed by page number. Charset names come from the constructor but are overridden by values saved
 * earlier under the channel's tagName in two SharedPreferences files. Channels can form a tree
 * through parent, sub-channel and root fields. App.getApp() must be ready before constructing or
 * saving, since both open those preferences.
 */
package cn.solrerio.tobliss.app.uselib.channels;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.solrerio.tobliss.app.uselib.website.Website;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Channel implements Serializable
{
	/**
	 * Supplies the URL of a given list page for a channel, plus a URL that the channel's charset
	 * can be read from.
	 */
	public interface ListUrlMaker extends Serializable
	{
		public String getListPageUrl(Channel channel, int pageNo);

		public String getUrlWithCharsetInfo();

	}

	/**
	 * Only changed through setDataInited; nothing in this class reads it.
	 */
	private boolean dataInited = false;

	private int id;
	private String name;
	private String tagName;
	private Website website;

	private Channel parentChannel;
	private ArrayList subChannels;
	private boolean rootChannel;

	private ListUrlMaker listUrlMaker;
	private ArticleListParser articleListParser;
	private ArticleContentParser articleContentParser;

	private String webHost;

	/**
	 * The list-page and article-page charsets are kept apart because a site may encode them
	 * differently.
	 */
	private String charsetName_articleList;
	private String charsetName_articl;
	private boolean charsetChecked_list;
	private boolean charsetChecked_article;

	/**
	 * tagName is the preferences key, so two channels sharing a tagName share stored charsets.
	 */
	public Channel(String name, String tagName, String charsetName_articleList,
			String charsetName_articl)
	{
		super();
		this.name = name;
		this.tagName = tagName;
		this.charsetName_articleList = charsetName_articleList;
		this.charsetName_articl = charsetName_articl;

		SharedPreferences sp = App.getApp().getSharedPreferences(
				"channelset_charset_list", Context.MODE_PRIVATE);
		// A stored value wins over the argument; the argument is only the default when nothing was
		// saved for tagName.
		this.charsetName_articleList = sp.getString(tagName,
				this.charsetName_articleList);
		sp = App.getApp().getSharedPreferences("channelset_charset_article",
				Context.MODE_PRIVATE);
		this.charsetName_articl = sp.getString(tagName, this.charsetName_articl);

	}

	/**
	 * Drops every cached page, so the next cache lookup returns null until pages are fetched
	 * again.
	 */
	public void freashCache()
	{
		pagesCache.clear();
	}

	public ArticleContentParser getArticleContentParser()
	{
		return articleContentParser;
	}

	public ArticleListParser getArticleListParser()
	{
		return articleListParser;
	}

	public ArrayList getArticleList_page1()
	{
		return articleList_page1;
	}

	public ArrayList getArticleList_today()
	{
		return articleList_today;
	}

	public ArrayList getArticleList_unreadedOfPage1()
	{
		return articleList_unreadedOfPage1;
	}

	public String getCharsetName_articl()
	{
		return charsetName_articl;
	}

	public String getCharsetName_articleList()
	{
		return charsetName_articleList;
	}

	public int getCurrentPageNo()
	{
		return currentPageNo;
	}

	public int getId()
	{
		return id;
	}

	public ListUrlMaker getListUrlMaker()
	{
		return listUrlMaker;
	}

	public String getName()
	{
		return name;
	}

	public int getPageCnt()
	{
		return pageCnt;
	}

	public Channel getParentChannel()
	{
		return parentChannel;
	}

	/**
	 * Returns null for a page never fetched or cleared by freashCache; the int key is boxed to
	 * match the put in the network fetch.
	 */
	public ArrayList getSimpleArticlesInfosListFromCache(int pageNo)
	{
		Debuger.log("chanel", "get from cache,pageNo=" + pageNo + ",name="
				+ name);
		return (ArrayList) pagesCache.get(pageNo);
	}

	/**
	 * @return 返回指定页面
	 */
	public ArrayList getSimpleArticlesInfosListFromNet(int pageNo)
	{

		// Stays null when no list parser is set, and in that case nothing is cached.
		ArrayList result = null;

		Debuger.log("chanel", "b1");

		if (articleListParser == null)
		{

		} else
		{
			Debuger.log("chanel", "b2");
			// A list parser without a ListUrlMaker fails here with a NullPointerException.
			String url = listUrlMaker.getListPageUrl(this, pageNo);

			// Passes -1 as articleCntPerPage, so the parser takes every entry of the page.
			result = articleListParser.getArticleList(this, url, pageNo, -1);

			Debuger.log("chanel", "b3,get from net result=" + result);
		}

		// Only a non-null result moves currentPageNo and replaces the cached page. If the parser
		// returns null, the earlier cached copy and page number stay as they were.
		if (result != null)
		// save result to lists cache
		{
			currentPageNo = pageNo;
			pagesCache.put(pageNo, result);

			Debuger.log("chanel", "get from net,channel=" + getName()
					+ ", pageNo=" + pageNo + ",size=" + result.size());
		}

		return result;
	}

	public ArrayList getSubChannels()
	{
		return subChannels;
	}

	public String getTagName()
	{
		return tagName;
	}

	public String getWebHost()
	{
		return webHost;
	}

	public Website getWebsite()
	{
		return website;
	}

	public boolean isCharsetChecked_article()
	{
		return charsetChecked_article;
	}

	public boolean isCharsetChecked_list()
	{
		return charsetChecked_list;
	}

	public boolean isDataInited()
	{
		return dataInited;
	}

	public boolean isRootChannel()
	{
		return rootChannel;
	}

	/**
	 * Writes only to preferences with a blocking commit and leaves charsetName_articl unchanged.
	 * The value takes effect when a Channel with this tagName is next constructed; null is
	 * ignored.
	 */
	public void saveCharsetName_article(String newCharsetName_article)
	{
		if (newCharsetName_article != null)
		{
			SharedPreferences sp = App.getApp().getSharedPreferences(
					"channelset_charset_article", Context.MODE_PRIVATE);

			Editor editor = sp.edit();
			editor.putString(tagName, newCharsetName_article);
			editor.commit();
		}
	}

	/**
	 * Same as the article variant but for the list-page file; call setCharsetName_articleList too
	 * for the change to apply now.
	 */
	public void saveCharsetName_list(String newCharsetName_list)
	{
		if (newCharsetName_list != null)
		{
			SharedPreferences sp = App.getApp().getSharedPreferences(
					"channelset_charset_list", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(tagName, newCharsetName_list);
			editor.commit();
		}
	}

	public void setArticleContentParser(
			ArticleContentParser articleContentParser)
	{
		this.articleContentParser = articleContentParser;
	}

	public void setArticleListParser(ArticleListParser articleListParser)
	{
		this.articleListParser = articleListParser;
	}

	public void setArticleList_page1(ArrayList articleList_page1)
	{
		this.articleList_page1 = articleList_page1;
	}

	public void setArticleList_today(ArrayList articleList_today)
	{
		this.articleList_today = articleList_today;
	}

	public void setArticleList_unreadedOfPage1(
			ArrayList articleList_unreadedOfPage1)
	{
		this.articleList_unreadedOfPage1 = articleList_unreadedOfPage1;
	}

	public void setCharsetChecked_article(boolean charsetChecked_article)
	{
		this.charsetChecked_article = charsetChecked_article;
	}

	public void setCharsetChecked_list(boolean charsetChecked_list)
	{
		this.charsetChecked_list = charsetChecked_list;
	}

	public void setCharsetName_articl(String charsetName_articl)
	{
		this.charsetName_articl = charsetName_articl;
	}

	public void setCharsetName_articleList(String charsetName_articleList)
	{
		this.charsetName_articleList = charsetName_articleList;
	}

	public void setCurrentPageNo(int currentPageNo)
	{
		this.currentPageNo = currentPageNo;
	}

	public void setDataInited(boolean dataInited)
	{
		this.dataInited = dataInited;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setListUrlMaker(ListUrlMaker listUrlMaker)
	{
		this.listUrlMaker = listUrlMaker;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPageCnt(int pageCnt)
	{
		this.pageCnt = pageCnt;
	}

	public void setParentChannel(Channel parentChannel)
	{
		this.parentChannel = parentChannel;
	}

	public void setRootChannel(boolean rootChannel)
	{
		this.rootChannel = rootChannel;
	}

	public void setSubChannels(ArrayList subChannels)
	{
		this.subChannels = subChannels;
	}

	public void setTagName(String tagName)
	{
		this.tagName = tagName;
	}

	public void setWebHost(String webHost)
	{
		this.webHost = webHost;
	}

	public void setWebsite(Website website)
	{
		this.website = website;
	}

	private ArrayList articleList_page1;

	/**
	 * -1 until setPageCnt is called.
	 */
	private int pageCnt = -1;
	/**
	 * Maps Integer page numbers to the raw entry lists returned by the list parser.
	 */
	private HashMap pagesCache = new HashMap();
	private ArrayList articleList_today;
	private ArrayList articleList_unreadedOfPage1;
	/**
	 * -1 until a page is fetched from the network or set directly; a cache hit does not change it.
	 */
	private int currentPageNo = -1;

}
