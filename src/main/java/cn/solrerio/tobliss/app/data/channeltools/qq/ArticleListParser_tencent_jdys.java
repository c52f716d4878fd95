/*
 * Follows the same fetch, charset-check and refetch flow as the "newslist" parser, but for a list
 * page laid out differently. The page count comes from counting pagination links rather than
 * reading a script value. Article links are matched by the "fontzi4 font14 cline" class. Each
 * entry is built inside its own try, so an entry that throws is dropped and the loop goes on to
 * the next match.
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

public class ArticleListParser_tencent_jdys implements ArticleListParser {
	private String baseUrl = "http://lady.qq.com";

	/**
	 * Defaults to gb2312 when no charset is named and logs each listed exception, so callers see a
	 * failure only as null. On success it also logs the whole downloaded page.
	 */
	private static String fetchHtml(String url, String charsetName) {
		String html = null;
		if (charsetName == null)
			charsetName = "gb2312";
		NetHelper netHelper = new NetHelper(App.getApp());
		try {
			html = netHelper.downloadTxtFile2String(url, Charset.forName(charsetName));
			Debuger.log("listparser_qq_jdys", "html="+html);
		} catch (IllegalCharsetNameException e) {
			Debuger.log("listparser_qq_jdys", "exception=" +e);
		} catch (UnsupportedCharsetException e) {
			Debuger.log("listparser_qq_jdys", "exception=" +e);
		} catch (MalformedURLException e) {
			Debuger.log("listparser_qq_jdys", "exception=" +e);
		} catch (IOException e) {
			Debuger.log("listparser_qq_jdys", "exception=" +e);
		} catch (Exception_CannotGetConnectionSource e) {
			Debuger.log("listparser_qq_jdys", "exception=" +e);
		} catch (Exception_ActiveConnectionIsNotAvailable e) {
			Debuger.log("listparser_qq_jdys", "exception=" +e);
		} catch (Exception_ResponseCodeIsNot200 e) {
			Debuger.log("listparser_qq_jdys", "exception=" +e);
		}
		return html;
	}

	/**
	 * Counts the pagination links; for example, five matches set the page count to 5. Zero matches
	 * leave the channel's count untouched, so the caller's "count <= 0" test runs the counting
	 * again on the next call.
	 */
	private static void countPages(Channel ch, String html) {
		// 以分页链接的个数作为页数
		Pattern p_countMaxPage = Pattern.compile("class=\"fontzi4 nline\"(.*?)</a>");

		Matcher m_countMaxPage = p_countMaxPage.matcher(html);
		int maxPage = 0;
		while(m_countMaxPage.find()){
			maxPage++;
		}
		if(maxPage>0)
			ch.setPageCnt(maxPage);
	}

	@Override
	public ArrayList getArticleList(Channel ch, String url, int pageNo,
			int articleCntPerPage) {
		Debuger.log("listparser_qq_jdys", "getArticleList_jdys");
		String charsetName = ch.getCharsetName_articleList();
		Debuger.log("listparser_qq_jdys", "getArticleList_jdys chaset="+charsetName);
		// A null charset name from the channel makes fetchHtml fall back to gb2312.
		String html = fetchHtml(url, charsetName);
		Debuger.log("listparser_qq_jdys", "getHtml=" + html);
		if (html == null) {
			return null;
		}

		// 检查是否需要修改charset(如果没使用URL来指定charset的话)
		if (!ch.isCharsetChecked_list()) {
			Debuger.log("listparser_qq_jdys", "check charsetOf list");
			if (CharsetParser.isIncludeFailCode(html)) {
				Debuger.log("listparser_qq_jdys", "need 2 modify charset");
				String newCharsetName = CharsetParser.parseCharsetFromUrl(ch
						.getListUrlMaker().getUrlWithCharsetInfo());
				if (newCharsetName != null) {
					ch.setCharsetName_articleList(newCharsetName);
				}

				Debuger.log("listparser_qq_jdys", "charsetName=" + newCharsetName);

				// The gb2312 fallback is also saved below, so the channel always gets a stored
				// charset name after this branch.
				if (newCharsetName == null)
					newCharsetName = "gb2312";

				Debuger.log("listparser_qq_jdys", "old CharsestName="
						+ charsetName + ",new Name=" + newCharsetName);
				ch.setCharsetName_articleList(newCharsetName);
				ch.saveCharsetName_list(newCharsetName);

				// A failed refetch gives no page, as a failed first fetch does.
				html = fetchHtml(url, newCharsetName);
				if (html == null) {
					return null;
				}
				// Set only after a successful refetch. A page that is not flagged leaves the check
				// pending for later calls.
				ch.setCharsetChecked_list(true);
			}
		}

		// 提取页数
		if (ch.getPageCnt() <= 0) {
			// Counting matches involves no number parsing, so this step cannot throw on odd page
			// text.
			countPages(ch, html);
		}

		ArrayList result = new ArrayList();

		// <a href="/a/20121211/001134.htm" target="_blank" title="耳环也不能乱戴
		// 小心彩色隐形眼镜8禁忌">耳环也不能乱戴 小心彩色隐形眼镜8禁忌</a>
		Pattern p_articleInfo = Pattern
				.compile("fontzi4 font14 cline\" href=\"(.*?)\">(.*?)<");

		// Counts only added entries; skipped ones do not use up the articleCntPerPage limit, which is
		// ignored when zero or negative.
		int i = 0;

		// Group 1 is the href and group 2 is the link text up to the first '<'.
		Matcher m_articleInfo = p_articleInfo.matcher(html);
		// Looked up once and queried per entry with the absolute URL, which also serves as the
		// key.
		TableHolder_readLogs readLogs = App.getApp().getAllTableHolders()
				.getTableHolder_readLog();

		// These are declared outside the loop and reassigned on every match; date is reset to ""
		// before each extraction.
		String title = "";
		String articleUrl = "";
		String date = "";

		while (m_articleInfo.find()) {		
			Debuger.log("listparser_qq_jdys", "--------------" + i);
			// The add to the result comes after every call that can throw. So a failing entry adds
			// nothing and does not advance the counter.
			try{
				SimpleArticleInfo articleInfo = new SimpleArticleInfo();

				// 栏目
				articleInfo.setChannel(ch);

				// url
				articleUrl = baseUrl + m_articleInfo.group(1);
				articleInfo.setUrl(articleUrl);
				
				// 标题 (去掉HTML标签)
				title = m_articleInfo.group(2);
				title = StringTool.removeHTMLTag(title);
				
				articleInfo.setTitle(title);

				// 以文章url作为key
				articleInfo.setKey(articleUrl);

				// 天
				date = "";
				try {
					// "/a/20121211/001134.htm" split on "/" yields "20121211" at index 2. Paths
					// with fewer segments throw and leave the date empty.
					date = m_articleInfo.group(1).split("/")[2];
				} catch (Exception e) {
					date = "";
				}
				articleInfo.setDatetime(date);

				Debuger.log("listparser_qq_jdys", ch.getName() + "__title=" + title);
				Debuger.log("listparser_qq_jdys", "url=" + articleUrl);
				Debuger.log("listparser_qq_jdys", "day=" + date);
				
				// 是否已阅读
				boolean readed = readLogs.isReaded(articleUrl);

				articleInfo.setReaded(readed);

				// 添加到临时列表中
				result.add(articleInfo);
				// 添加计数(只有指定了最大条数时才计数)
				if (articleCntPerPage > 0) {
					i++;
					if (i >= articleCntPerPage) {
						// The break sits inside the try but still leaves the while loop once the
						// limit is reached.
						break;
					}
				}
			}catch(Exception e){
				// 跳过解析失败的条目
			}
			
			
		}
		Debuger.log("listparser_qq_jdys", "parse complete!!!");
		// The list is empty when no link matched or every entry failed; null comes only from a
		// failed fetch.
		return result;
	}

}
