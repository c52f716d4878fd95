/*
 * Builds one Website holding ten article channels, each with a display name, a key, UTF-8 list and
 * content encodings, a list URL maker and a parser pair. Channel ids continue from the count
 * passed in: each block pre-increments the stored count, so a start of 6 yields ids 7 through 16.
 * The channel list and an icon resource are attached once all channels exist, and the Website is
 * returned.
 */
package cn.solrerio.tobliss.app.data;

import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.data.channeltools.ArticleContentParserFactory_ifeng;
import cn.solrerio.tobliss.app.data.channeltools.ArticleListParserFactory_ifeng;
import cn.solrerio.tobliss.app.data.channeltools.ListUrlMakerFactory_ifeng;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.website.Website;

import java.util.ArrayList;

public class Data_ifeng
{
	
	
	/**
	 * Both encodings go to every Channel constructor, the list encoding before the content
	 * encoding.
	 */
	private String contentEncoding = "utf-8", listEncoding = "utf-8";
	/**
	 * Holds the last id handed out. After getWebsites it equals the start count plus ten, but this
	 * class has no getter for it.
	 */
	private Integer channelCount;
	
	
	/**
	 * The boxed argument is unboxed at the first increment, so a null start count throws
	 * NullPointerException.
	 */
	public Website getWebsites(Integer channelCount)
	{
		this.channelCount = channelCount;
		Website website = new Website();
		website.setName("凤凰网情感");
		website.setShortName("凤凰网");
		
		ArrayList<Channel> channels = new ArrayList<Channel>();
		// One variable is reused across the blocks. Each block creates a fresh Channel before
		// adding it, so the list holds distinct objects.
		Channel channel;
		{
			channel = new Channel("情感话题", "ifeng_qingganhuati", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Pre-increment: a start of 0 gives this first channel id 1.
			channel.setId(++this.channelCount);
			
			// The second argument picks the list URL for each channel. Every channel uses the same
			// list and content parser, PARSERID_IFENG.
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_qingganhuati));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			// Second channel, id start + 2; each parser factory call takes only a parser id,
			// unlike the URL maker call.
			channel = new Channel("恋爱秘籍", "ifeng_lianaimiji", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			// The URL maker receives the channel itself, after its website and id are set.
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_lianaimiji));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("家庭婚姻", "ifeng_jiatinghuny", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Third channel, id start + 3.
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_jiatinghunyin));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		{
			channel = new Channel("男人观点", "ifeng_nanrenguandian", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Fourth channel, id start + 4; with a start of 6 that is 10.
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_nanrenguandian));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("女人天下", "ifeng_nvrentianxia", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_nvrentianxia));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("婆媳关系", "ifeng_poxiguanxi", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Sixth channel, id start + 6.
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_poxiguanxi));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("同性相连", "ifeng_tongxingxianglian", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_tongxingxianglian));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("心理测试", "ifeng_xingliceshi", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Eighth channel, id start + 8.
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_xinliceshi));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("情感帮助", "ifeng_qingganbangzhu", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_qingganbangzhu));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("专家专栏", "ifeng_zhuanjiazhuanlan", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Tenth and last channel: its id, start + 10, is the value left in channelCount.
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_ifeng.getListUrlMaker(channel, ListUrlMakerFactory_ifeng.ListUrlMakerId_ifeng_zhuanjiazhuanlan));
			channel.setArticleListParser(ArticleListParserFactory_ifeng.getArticleListParse(ArticleListParserFactory_ifeng.PARSERID_IFENG));
			channel.setArticleContentParser(ArticleContentParserFactory_ifeng.getArticleContentParser(ArticleContentParserFactory_ifeng.PARSERID_IFENG));
			
			channels.add(channel);
		}
		
		// The list is attached only after all ten channels are added.
		website.setChannels(channels);
		
		// The icon is a drawable resource id from the generated R class.
		website.setIconId(R.drawable.ifenglogo);
		
		// Each call builds a new Website and new channels; nothing is cached.
		return website;
	}
}
