/*
 * Downloads a list page from lady.qq.com and turns each "newslist" link in it into a
 * SimpleArticleInfo. getArticleList fetches the page with the channel's charset. If the channel's
 * charset is not yet marked checked and CharsetParser.isIncludeFailCode flags the page, it takes a
 * charset from the channel's URL maker, stores it on the channel and fetches again. It then fills
 * the channel's page count from a script value and builds the list, marking each entry read or
 * unread from the read-log table.
 */
package cn.solrerio.tobliss.app.data.channeltools.qq;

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

public class ArticleListParser_tencent implements ArticleListParser {
	/**
	 * Matched hrefs are site-relative paths such as "/a/20121211/001134.htm", so this prefix makes
	 * them absolute article URLs.
	 */
	private String baseUrl = "http://lady.qq.com";

	/**
	 * Decodes the page with the named charset, or gb2312 when the name is null. Each listed
	 * exception is only logged, so callers see a failure as a null return.
	 */
	private static String fetchHtml(String url, String charsetName) {
		String html = null;
		if (charsetName == null)
			charsetName = "gb2312";
		NetHelper netHelper = new NetHelper(App.getApp());
		try {
			html = netHelper.downloadTxtFile2String(url, Charset.forName(charsetName));
		} catch (IllegalCharsetNameException e) {
			Debuger.log("listparser_qq", "exception=" +e);
		} catch (UnsupportedCharsetException e) {
			Debuger.log("listparser_qq", "exception=" +e);
		} catch (MalformedURLException e) {
			Debuger.log("listparser_qq", "exception=" +e);
		} catch (IOException e) {
			Debuger.log("listparser_qq", "exception=" +e);
		} catch (Exception_CannotGetConnectionSource e) {
			Debuger.log("listparser_qq", "exception=" +e);
		} catch (Exception_ActiveConnectionIsNotAvailable e) {
			Debuger.log("listparser_qq", "exception=" +e);
		} catch (Exception_ResponseCodeIsNot200 e) {
			Debuger.log("listparser_qq", "exception=" +e);
		}
		return html;
	}

	@Override
	public ArrayList getArticleList(Channel ch, String url, int pageNo,
			int articleCntPerPage) {
		// May be null, in which case fetchHtml uses gb2312.
		String charsetName = ch.getCharsetName_articleList();
		
		Debuger.log("listparser_qq", "getArticleList ,channel="+ch.getName()+" url="+ url);
		
		String html = fetchHtml(url, charsetName);
		Debuger.log("listparser_qq", "getHtml=" + html);
		if (html == null) {
			return null;
		}

		// 检查是否需要修改charset(如果没使用URL来指定charset的话)
		if (!ch.isCharsetChecked_list()) {
			Debuger.log("listparser_qq", "check charsetOf list");
			if (CharsetParser.isIncludeFailCode(html)) {
				Debuger.log("listparser_qq", "need 2 modify charset");
				String newCharsetName = CharsetParser.parseCharsetFromUrl(ch
						.getListUrlMaker().getUrlWithCharsetInfo());
				if (newCharsetName != null) {
					ch.setCharsetName_articleList(newCharsetName);
				}

				Debuger.log("listparser_qq", "charsetName=" + newCharsetName);

				// The gb2312 fallback is also saved below, so the channel always ends up with a
				// stored charset name after this branch.
				if (newCharsetName == null)
					newCharsetName = "gb2312";

				Debuger.log("listparser_qq", "old CharsestName="
						+ charsetName + ",new Name=" + newCharsetName);
				ch.setCharsetName_articleList(newCharsetName);
				ch.saveCharsetName_list(newCharsetName);

				// A failed refetch gives no page, as a failed first fetch does.
				html = fetchHtml(url, newCharsetName);
				if (html == null) {
					return null;
				}
				// The flag is set only after a successful refetch. When the page is not flagged,
				// or the refetch fails, the check runs again on the next call.
				ch.setCharsetChecked_list(true);
			}
		}

		// 提取页数
		if (ch.getPageCnt() <= 0) {
			// The dot in the pattern matches any character. For example, "getString.pageCount =
			// 12;" captures " 12", which trims to 12. A non-numeric capture makes parseInt throw
			// out of getArticleList. Only a positive count is stored, and the count is read only
			// while the channel has none.
			int pageCnt = -1;
			Pattern p_pageCnt = Pattern
					.compile("getString.pageCount =(.*?);");
			Matcher matcher_pageCnt = p_pageCnt.matcher(html);
			if (matcher_pageCnt.find()) {
				pageCnt = Integer.parseInt(matcher_pageCnt.group(1).trim());
			}
			if (pageCnt > 0) {
				ch.setPageCnt(pageCnt);
			}
		}

		ArrayList result = new ArrayList();

		// <a href="/a/20121211/001134.htm" target="_blank" title="耳环也不能乱戴
		// 小心彩色隐形眼镜8禁忌">耳环也不能乱戴 小心彩色隐形眼镜8禁忌</a>
		Pattern p_articleInfo = Pattern
				.compile("newslist\" href=\"(.*?)\">(.*?)<");
		// Counts added items and stops the loop when it reaches articleCntPerPage; zero or negative
		// means no limit.
		int i = 0;

		// Group 1 is the href and group 2 is the link text up to the first '<'.
		Matcher m_articleInfo = p_articleInfo.matcher(html);
		// Fetched once before the loop. It is queried per entry with the absolute URL, the same
		// string used as the key.
		TableHolder_readLogs readLogs = App.getApp().getAllTableHolders()
				.getTableHolder_readLog();

		while (m_articleInfo.find()) {
			Debuger.log("listparser_qq", "--------------" + i);

			SimpleArticleInfo articleInfo = new SimpleArticleInfo();

			// 栏目
			articleInfo.setChannel(ch);

			// url
			String articleUrl = baseUrl + m_articleInfo.group(1);
			articleInfo.setUrl(articleUrl);

			// 标题 (去掉HTML标签)
			String title = m_articleInfo.group(2);
			title = StringTool.removeHTMLTag(title);

			articleInfo.setTitle(title);

			// 以文章url作为key
			articleInfo.setKey(articleUrl);

			// 天
			String date = "";
			try {
				// Splitting "/a/20121211/001134.htm" on "/" gives ["", "a", "20121211",
				// "001134.htm"], so index 2 is "20121211". Shorter paths throw and leave the date
				// empty.
				date = m_articleInfo.group(1).split("/")[2];
			} catch (Exception e) {
				date = "";
			}
			articleInfo.setDatetime(date);

			Debuger.log("listparser_qq", ch.getName() + ",title=" + title);
			Debuger.log("listparser_qq", "url=" + articleUrl);
			Debuger.log("listparser_qq", "day=" + date);

			// 是否已阅读
			boolean readed = readLogs.isReaded(articleUrl);
			Debuger.log("listparser_qq", "readed=" + readed);

			articleInfo.setReaded(readed);
			Debuger.log("listparser_qq", "set Readed to sai");

			// 添加到临时列表中
			result.add(articleInfo);
			Debuger.log("listparser_qq",
					"added,parse ing...!,result.size=" + result.size());
			// 添加计数(只有指定了最大条数时才计数)
			if (articleCntPerPage > 0) {
				i++;
				if (i >= articleCntPerPage) {
					break;
				}
			}
		}
		Debuger.log("listparser_qq", "parse complete!!!,result.size="
				+ result.size());
		// An empty list means the page held no matching links; null means a fetch failed.
		return result;

	}

}
