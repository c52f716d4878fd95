/*
 * Pulls an article's body and paging details out of page HTML with a chain of regex searches, all
 * run on the slice between the mainContent begin marker and the artical_line div. Paging fields
 * come from a paging block if one is found, else a one-page result is built; null input or a
 * missing outer marker yields null.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import cn.solrerio.tobliss.app.uselib.channels.ArticleContentParser;
import cn.solrerio.tobliss.app.uselib.channels.ArticleParseResult;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleContnetParser_ifeng implements ArticleContentParser {

	private static String baseUrl = "http://lady.qq.com";

	@Override
	public ArticleParseResult parse(String html) {
		if (null == html) {
			return null;
		}

		long t0 = System.currentTimeMillis();

		// No DOTALL flag is set, so '.' stops at line breaks and both markers must sit on one line
		// of the HTML for a match.
		String regex = "<!--mainContent begin-->(.*?)<div id=\"artical_line\"></div>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(html);

		// 先切出主要内容
		if (m.find()) {// 此处只取第一个匹配项

			String htmlUseful = m.group(1);// 此处只取第一个匹配项
			Debuger.log("articleparser_ifeng", "getUseful,html=" + htmlUseful);

			ArticleParseResult result = new ArticleParseResult();

			// 获取文章内容
			regex = "</a>(.*?)<!--mainContent end-->";
			p = Pattern.compile(regex);
			m = p.matcher(htmlUseful);

			String content = null;
			if (m.find()) {
				content = m.group(1);// 此处只取第一个匹配项
			}
			// When the end marker is absent the body is stored as null, yet a result is still
			// returned.
			result.setArticleContentHtml(content);

			// 查找分页区域
			regex = "<img src=\"http://img.ifeng.com/page/btnLeft(.*?)width=\"37\" height=\"23\" /></a>(.*?)this.blur()";
			p = Pattern.compile(regex);
			m = p.matcher(htmlUseful);

			if (m.find()) {// 此处只取第一个匹配项
				result.setOnly1Page(false);

				Debuger.log("articleparser_ifeng", "page!=1");

				String htmlPage = m.group(2);
				regex = "<span class=\"current\">(.*?)</span>";
				p = Pattern.compile(regex);
				m = p.matcher(htmlPage);

				// 获取当前页号
				int currentPageNo = -1;
				if (m.find()) {
					// The first current span must hold only digits and spaces, else parseInt
					// throws; with no such span the page stays -1.
					currentPageNo = Integer.parseInt(m.group(1).trim());
				}
				result.setCurrentPageNo(currentPageNo);

				// 获取总页数
				int pageCnt = countPages(htmlPage);
				result.setPageCnt(pageCnt);

				// 获取下页地址
				String nextUrl = null;

				regex = "<span class=\"btn\"><a href=\"(.*?)\"";
				p = Pattern.compile(regex);
				m = p.matcher(htmlPage);
				if (m.find()) {// 此处只取第一个匹配项
					nextUrl = m.group(1);

					// 去掉方法调用的下页地址
					if (nextUrl.contains("javascript:")) {
						nextUrl = null;
					}
				}


				Debuger.log("articleparser_ifeng", "nextUrl=" + nextUrl);
				result.setPageUrl_nextPage(nextUrl);
			} else {
				Debuger.log("articleparser_ifeng", "page=1");
				result.setOnly1Page(true);
				result.setPageCnt(1);
				result.setCurrentPageNo(1);
			}

			long t1 = System.currentTimeMillis();
			Debuger.log("articleparser_ifeng", "parse time=" + (t1 - t0));

			return result;
		} else {
			Debuger.log("articleparser_ifeng",
					"cannot parse!,check html and pattern");

			return null;
		}

	}

	/**
	 * 得到文章总页数
	 */
	private static int countPages(String src) {
		String regex_page = "<a href=\"(.*?)</a>";// 每页地址的模板
		int pageCnt = 0;
		Pattern p = Pattern.compile(regex_page);
		Matcher m = p.matcher(src);
		while (m.find()) {
			pageCnt++;
		}

		Debuger.log("articleparser_ifeng", "pageCnt=" + pageCnt);
		// Each anchor counts as one page and one is added for the current page, so three anchors
		// give 4.
		return pageCnt + 1;// 当前一页
	}

}
