/*
 * Turns one list page of the site into SimpleArticleInfo items. It downloads the page in the
 * channel's list charset. Once per channel it checks for garbled text and, if needed, re-downloads
 * in a charset parsed from the URL maker's charset page. It records the page count the URL makers
 * rely on, then scans each link and title with a regex and marks items read from the read-log
 * table. A null result means the download failed.
 */
package cn.solrerio.tobliss.app.data.channeltools.ifeng;

import cn.solrerio.tobliss.app.uselib.CharsetParser;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.ArticleListParser;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.db.tables.TableHolder_readLogs;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.basic.StringTool;
import cn.solrerio.tools.appFrame.util.net.NetHelper;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ActiveConnectionIsNotAvailable;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_CannotGetConnectionSource;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ResponseCodeIsNot200;

import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleListParser_ifeng implements ArticleListParser {

	private String baseUrl="http://fashion.ifeng.com";
	

	/**
	 * Every listed exception is logged and swallowed, so a null return is the only failure signal
	 * to callers. A bad charset name also lands here because Charset.forName runs inside the try.
	 */
	private static String fetchHtml(String url, String charsetName) {
		
		charsetName = charsetName!=null?charsetName:"gb2312";
		
		Debuger.log("listparser_ifeng", "in getHtml,charset="+charsetName+",url="+url);
		NetHelper netHelper = new NetHelper(App.getApp());
		String html = null;

		try {
			html = netHelper.downloadTxtFile2String(url,Charset.forName(charsetName));
		} catch (IllegalCharsetNameException e) {
			Debuger.log("listparser_ifeng", "exception=" + e);
		} catch (UnsupportedCharsetException e) {
			Debuger.log("listparser_ifeng", "exception=" + e);
		} catch (MalformedURLException e) {
			Debuger.log("listparser_ifeng", "exception=" + e);
		} catch (IOException e) {
			Debuger.log("listparser_ifeng", "exception=" + e);
		} catch (Exception_CannotGetConnectionSource e) {
			Debuger.log("listparser_ifeng", "exception=" + e);
		} catch (Exception_ActiveConnectionIsNotAvailable e) {
			Debuger.log("listparser_ifeng", "exception=" + e);
		} catch (Exception_ResponseCodeIsNot200 e) {
			Debuger.log("listparser_ifeng", "exception=" + e);
		}
		return html;
	}
	
	
	@Override
	public ArrayList getArticleList(Channel channel, String url, int pageIndex,
			int articleCntPerPage) {
		ArrayList articleList = new ArrayList();
		// This may be null; fetchHtml then downloads as gb2312.
		String charsetName = channel.getCharsetName_articleList();
		Debuger.log("listparser_ifeng", "getArticleList ,channel="+ channel.getName()+"charset="+charsetName+ ", url="+ url);
		
		String html = fetchHtml(url, charsetName);

		Debuger.log("listparser_ifeng", "getHtml="+html);
		
		//charset
		if(html!=null){
			// The flag is set only after the check passes or the refetch succeeds. A failed
			// refetch returns null first, so the next call checks again.
			if(!channel.isCharsetChecked_list()){
				Debuger.log("listparser_ifeng", "check charsetOf list,oldName="+charsetName);
				if(CharsetParser.isIncludeFailCode(html)){
					String url_charset=channel.getListUrlMaker().getUrlWithCharsetInfo();
					String newCharset = CharsetParser.parseCharsetFromUrl(url_charset);
					if(newCharset!=null){
						channel.setCharsetName_articleList(newCharset);
					}
					Debuger.log("listparser_ifeng", "charsetName need modify，newName="+newCharset+ "oldName="+charsetName);
					// If no charset could be parsed, null is stored here, and the refetch below
					// falls back to gb2312 through fetchHtml's default.
					channel.setCharsetName_articleList(newCharset);
					channel.saveCharsetName_list(newCharset);
					
					//refetch
					html = fetchHtml(url, newCharset);
					if(html==null){
						return null;
					}
				}
				channel.setCharsetChecked_list(true);
			}
			// The count is parsed only while the channel has none. A page without a total stores
			// -1, and the URL makers then fetch the count themselves.
			if(channel.getPageCnt()<=0){
				channel.setPageCnt(parsePageCnt(html));
			}
			// Group 1 captures the href and group 2 the title text up to the next tag. The lazy
			// quantifiers stop each match at the first closing quote.
			Pattern p = Pattern.compile("</h4><a href=\"(.*?)\" target=\"_blank\">(.*?)<");
			Matcher matcher = p.matcher(html);

			int i = 0;
			
			TableHolder_readLogs rlTable = App.getApp().getAllTableHolders().getTableHolder_readLog();
			
			while (matcher.find()) {
				Debuger.log("listparser_ifeng","--------------" + i);
				// Any failure while building one item drops only that item; the limit counter is
				// not advanced for it.
				try {
					SimpleArticleInfo articleInfo = new SimpleArticleInfo();
					
					String a_url = matcher.group(1);
					articleInfo.setChannel(channel);
					articleInfo.setUrl(a_url);
					
					String a_title = StringTool.removeHTMLTag(matcher.group(2));
					articleInfo.setTitle(a_title);
					//uniKey
					articleInfo.setKey(a_url);

					// datetime
					String a_datetime = "";
					try {
						// For example, segments abcdefg12 and 34_5 join to abcdefg1234_5, drop
						// seven characters to 1234_5, and lose the underscore to give 12345.
						// Missing segments leave the value empty; a join shorter than seven
						// characters is kept unstripped.
						String[] strs = matcher.group(1).split("/");
						// day
						a_datetime = strs[5]+strs[6];
						a_datetime = a_datetime.substring(7);
						a_datetime = a_datetime.replace("_", "");
						
					} catch (Exception e) {
						// leave the datetime empty
					}
					articleInfo.setDatetime(a_datetime);

					Debuger.log("listparser_ifeng", channel.getName()+",title=" + a_title);
					Debuger.log("listparser_ifeng", "url=" + a_url);
					Debuger.log("listparser_ifeng", "day=" + a_datetime);
					
					// Read state is looked up by the article URL, the same string used as the item
					// key.
					boolean readed = rlTable.isReaded(a_url);
					Debuger.log("listparser_ifeng", "readed="+readed);
					articleInfo.setReaded(readed);

					// The item is added before the limit check. With a limit of 3, the loop stops
					// right after the third item; zero or a negative value means no limit.
					articleList.add(articleInfo);

					// the counter only advances when a limit is set
					if(articleCntPerPage>0 && ++i>=articleCntPerPage){
						break;
					}
				} catch (Exception e) {
					// skip this entry
				}
			}
			Debuger.log("listparser_ifeng","parse complete!!!");

			return articleList;
		}
		
		return null;
	}

	
	
	
	/**
	 * Returns the value after the first total= up to the next semicolon, or -1 when absent.
	 * Non-numeric text throws NumberFormatException, which getArticleList does not catch.
	 */
	public int parsePageCnt(String html) {
		int pageCnt = -1;
		Pattern p = Pattern
				.compile("total=(.*?);");
		Matcher matcher = p.matcher(html);
		if (matcher.find()) {
			Debuger.log("listparser_ifeng","cnt=" + matcher.group(1));
			pageCnt = Integer.parseInt(matcher.group(1));
		}
		return pageCnt;
	}

}
