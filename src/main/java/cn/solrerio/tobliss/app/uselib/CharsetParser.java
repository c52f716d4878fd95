/*
 * Finds the charset a web page declares. parseCharsetFromUrl downloads the page as text in the
 * platform default charset and passes it to parseCharsetFromHtml. That method reads the first
 * charset= value and normalizes common names. isIncludeFailCode tells whether a string has
 * characters GBK cannot encode.
 */
package cn.solrerio.tobliss.app.uselib;

import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.net.NetHelper;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharsetParser
{

	public static boolean isIncludeFailCode(String str)
	{
		return !Charset.forName("gbk").newEncoder().canEncode(str);
	}

	public static String parseCharsetFromHtml(String source)
	{
		// Lazy match up to the next double quote, so content="text/html; charset=GBK" yields GBK,
		// which is mapped below to gbk.
		Pattern p = Pattern.compile("charset=(.*?)\"");
		Matcher m = p.matcher(source);

		String result = null;
		if (m.find())
		{
			result = m.group(1).trim().toLowerCase();
			Debuger.log("charsetparser", "match,str=" + m.group(1));

			if (result.contains("gb2312"))
			{
				result = "gb2312";

			} else if (result.contains("gb2312"))
			{
				result = "gb2312";

			} else if (result.contains("gbk"))
			{
				result = "gbk";

			} else if (result.contains("utf-8"))
			{
				result = "utf-8";

			} else if (result.contains("utf-16"))
			{
				result = "utf-16";

			} else
			{
				// Unrecognized names keep their original case.
				result = m.group(1).trim();

			}
		}

		return result;

	}

	public static String parseCharsetFromUrl(String url)
	{
		Debuger.log("charsetparser", "parser charset from=" + url);

		NetHelper loader = new NetHelper(App.getApp());

		String result = null;
		try
		{
			String html = loader.downloadTxtFile2String(url, Charset
					.defaultCharset());

			result = parseCharsetFromHtml(html);

		} catch (Exception e)
		{
		}
		// Null if the page has no charset= match or the download throws.
		return result;

	}
}
