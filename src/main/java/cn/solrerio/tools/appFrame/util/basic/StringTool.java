package cn.solrerio.tools.appFrame.util.basic;

public class StringTool {

	/**
	 * Drops every tag, e.g. "<b>a</b>b" gives "ab"; entities stay as they are.
	 */
	public static String removeHTMLTag(String html) {
		if (html == null)
			return null;
		// A '<' with no later '>' is kept. The result is trimmed.
		return html.replaceAll("<[^>]*>", "").trim();
	}
}
