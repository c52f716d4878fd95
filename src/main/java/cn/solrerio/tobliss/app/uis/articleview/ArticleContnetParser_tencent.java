/*
 * Extracts an article's HTML and paging details by regex, working on the slice from the
 * Introduction paragraph up to a marker comment; that whole slice is stored as the body in both
 * branches. A paging div supplies the current page, page count and a relative next link; without
 * it a one-page result is set, and null input or no slice yields null.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import cn.solrerio.tobliss.app.uselib.channels.ArticleContentParser;
import cn.solrerio.tobliss.app.uselib.channels.ArticleParseResult;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleContnetParser_tencent implements ArticleContentParser {

	private static String baseUrl = "http://lady.qq.com";

	@Override
	public ArticleParseResult parse(String html) {
		if (null == html) {
			return null;
		}

		long t0 = System.currentTimeMillis();

		// Without DOTALL the slice is found only when the start tag and the marker comment share
		// one line.
		String regex = "<p class=\"Introduction\">(.*?)<!--来源、关键字微博脚本-->";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(html);

		// 先切出主要内容
		if (m.find()) {// 此处只取第一个匹配项

			String htmlUseful = m.group(1);// 此处只取第一个匹配项
			Debuger.log("articleparser", "getUseful,html=" + htmlUseful);

			ArticleParseResult result = new ArticleParseResult();

			// 查找分页区域
			regex = "class=\"page-Article-QQ\"(.*?)</div>";
			p = Pattern.compile(regex);
			m = p.matcher(htmlUseful);

			if (m.find()) {// 此处只取第一个匹配项
				result.setOnly1Page(false);

				Debuger.log("articleparser", "page!=1");

				String htmlPage = m.group(1);
				regex = "<span>(.*?)</span>";
				p = Pattern.compile(regex);
				m = p.matcher(htmlPage);

				// 获取当前页号
				int currentPageNo = -1;
				if (m.find()) {
					// The first span in the paging block is read as the current page; non-numeric
					// text makes parseInt throw, and no span leaves -1.
					currentPageNo = Integer.parseInt(m.group(1).trim());
				}
				result.setCurrentPageNo(currentPageNo);

				// 获取总页数
				int pageCnt = countPages(htmlPage);
				result.setPageCnt(pageCnt);

				// 获取下页地址
				String nextUrl = null;

				regex = "上一页(.*?)<a class=\"next\" href=\"(.*?)\">下一页</a></li>";
				p = Pattern.compile(regex);
				m = p.matcher(htmlPage);
				if (m.find()) {// 此处只取第一个匹配项
					// The href is relative, so baseUrl is prefixed; if the pattern fails the next
					// link stays null.
					nextUrl = baseUrl + m.group(2);
				}

				Debuger.log("articleparser", "nextUrl=" + nextUrl);
				result.setPageUrl_nextPage(nextUrl);

				// 获取文章内容
				result.setArticleContentHtml(htmlUseful);

			} else {
				Debuger.log("articleparser", "page=1");
				result.setOnly1Page(true);
				result.setPageCnt(1);
				result.setCurrentPageNo(1);

				// 获取文章内容
				result.setArticleContentHtml(htmlUseful);
			}

			long t1 = System.currentTimeMillis();
			Debuger.log("articleparser", "parse time=" + (t1 - t0));

			return result;
		} else {
			Debuger.log("articleparser",
					"cannot parse!,check html and pattern");

			return null;
		}

	}

	/**
	 * 得到文章总页数
	 */
	private static int countPages(String src) {
		String regex_page = "<li>(.*?)</li>";// 每页地址的模板
		int pageCnt = 0;
		Pattern p = Pattern.compile(regex_page);
		Matcher m = p.matcher(src);
		while (m.find()) {
			pageCnt++;
		}

		Debuger.log("articleparser", "pageCnt=" + pageCnt);
		// Two list items are subtracted as not being page numbers, so five li matches give 3
		// pages.
		return pageCnt - 2;
	}

}
