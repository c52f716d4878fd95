/*
 * Builds one Website with six article channels that use GB2312 list and content encodings. Each
 * channel gets a URL maker chosen by its own id, a parser pair and the same web host. Ids continue
 * from the count passed in, and getChannelCnt reports the last id given, so the caller can number
 * the next site's channels after these.
 */
package cn.solrerio.tobliss.app.data;

import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.data.channeltools.ArticleContentParserFactory_qq;
import cn.solrerio.tobliss.app.data.channeltools.ArticleListParserFactory_qq;
import cn.solrerio.tobliss.app.data.channeltools.ListUrlMakerFactory_qq;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.website.Website;

import java.util.ArrayList;

public class Data_qq
{
	
	
	private String contentEncoding = "gb2312", listEncoding = "gb2312";
	/**
	 * Boxed, and null until getWebsites runs.
	 */
	private Integer channelCount;
	
	
	public int getChannelCnt()
	{
		// Unboxes the field, so a call before getWebsites throws NullPointerException. Afterwards
		// it returns the start count plus six, for example 6 for a start of 0.
		return this.channelCount;
	}
	
	
	public Website getWebsites(Integer channelCount)
	{
		// Stores the start count; each block below pre-increments it before assigning the id.
		this.channelCount = channelCount;
		Website website = new Website();
		website.setName("腾讯情感");
		website.setShortName("腾讯");
		
		ArrayList<Channel> channels = new ArrayList<Channel>();
		Channel channel;
		{
			// First channel, id start + 1.
			channel = new Channel("恋爱部落", "qq_lianaibuluo", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			// Here the URL maker factory takes only a maker id, not the channel.
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(ListUrlMakerFactory_qq.ListUrlMakerId_tentcent_love));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(ArticleListParserFactory_qq.PARSERID_TENCENT));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(ArticleContentParserFactory_qq.PARSERID_TENCENT));
			// Every channel here gets the same host string.
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("单身空间", "qq_danshenkongjian", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(ListUrlMakerFactory_qq.ListUrlMakerId_tentcent_dskj));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(ArticleListParserFactory_qq.PARSERID_TENCENT));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(ArticleContentParserFactory_qq.PARSERID_TENCENT));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("婚姻城堡", "qq_hunyinchengbao", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Third channel, id start + 3.
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(ListUrlMakerFactory_qq.ListUrlMakerId_tentcent_marry));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(ArticleListParserFactory_qq.PARSERID_TENCENT));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(ArticleContentParserFactory_qq.PARSERID_TENCENT));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("绝对隐私", "qq_jueduiys", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			// Fourth channel, id start + 4, with its own URL maker id.
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(ListUrlMakerFactory_qq.ListUrlMakerId_tentcent_jdys));
			// This channel alone uses the JDYS list and content parsers. The others use PARSERID_TENCENT.
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(ArticleListParserFactory_qq.PARSERID_TENCENT_JDYS));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(ArticleContentParserFactory_qq.PARSERID_TENCENT_JDYS));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("明星情感", "qq_mingxingqinggan", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(ListUrlMakerFactory_qq.ListUrlMakerId_tentcent_mxqg));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(ArticleListParserFactory_qq.PARSERID_TENCENT));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(ArticleContentParserFactory_qq.PARSERID_TENCENT));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("情感焦点", "qq_qingganjiaodian", listEncoding, contentEncoding);
			channel.setWebsite(website);
			// Sixth and last channel: id start + 6, the value getChannelCnt will return.
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(ListUrlMakerFactory_qq.ListUrlMakerId_tentcent_xjj));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(ArticleListParserFactory_qq.PARSERID_TENCENT));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(ArticleContentParserFactory_qq.PARSERID_TENCENT));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		// The channel list is attached after all six are built, then the icon resource.
		website.setChannels(channels);
		
		website.setIconId(R.drawable.tencentlogo);
		
		// A new Website is built on each call.
		return website;
	}
}
