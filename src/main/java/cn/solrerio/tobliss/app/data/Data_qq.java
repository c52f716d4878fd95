package cn.solrerio.tobliss.app.data;

import cn.solrerio.tobliss.app.data.channeltools.ArticleContentParserFactory_qq;
import cn.solrerio.tobliss.app.data.channeltools.ArticleListParserFactory_qq;
import cn.solrerio.tobliss.app.data.channeltools.ListUrlMakerFactory_qq;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.website.Website;

import java.util.ArrayList;

/**
 * Builds the QQ website with six channels, all read as gb2312 and all on the same web host.
 */
public class Data_qq
{
	
	
	private String contentEncoding = "gb2312", listEncoding = "gb2312";
	private Integer channelCount;
	
	
	/**
	 * Throws if called before getWebsites, because auto-unboxing a null Integer fails.
	 */
	public int getChannelCnt()
	{
		return this.channelCount;
	}
	
	
	/**
	 * Ids continue from channelCount, so after the call the field holds the last assigned id,
	 * input plus 6.
	 */
	public Website getWebsites(Integer channelCount)
	{
		this.channelCount = channelCount;
		Website website = new Website();
		website.setName("腾讯情感");
		website.setShortName("腾讯");
		
		ArrayList<Channel> channels = new ArrayList<Channel>();
		Channel channel;
		{
			channel = new Channel("恋爱部落", "qq_lianaibuluo", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(1));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(1));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(1));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("单身空间", "qq_danshenkongjian", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(2));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(1));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(1));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("婚姻城堡", "qq_hunyinchengbao", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(3));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(1));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(1));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("绝对隐私", "qq_jueduiys", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(4));
			// This channel alone uses list and content parser type 2. The others use type 1.
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(2));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(2));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("明星情感", "qq_mingxingqinggan", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(5));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(1));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(1));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		{
			channel = new Channel("情感焦点", "qq_qingganjiaodian", listEncoding, contentEncoding);
			channel.setWebsite(website);
			channel.setId(++this.channelCount);
			
			channel.setListUrlMaker(ListUrlMakerFactory_qq.getListUrlMaker(6));
			channel.setArticleListParser(ArticleListParserFactory_qq.getArticleListParse(1));
			channel.setArticleContentParser(ArticleContentParserFactory_qq.getArticleContentParser(1));
			channel.setWebHost("http://lady.qq.com");
			
			channels.add(channel);
		}
		
		website.setChannels(channels);
		
		website.setIconId(2130837541);
		
		return website;
	}
}
