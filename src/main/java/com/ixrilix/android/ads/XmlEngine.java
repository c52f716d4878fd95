package com.ixrilix.android.ads;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Reads the ad server's reply:
 * <ad> link type clickurl clicktype trackurl impurl thdclkurl fc refresh reserved1 reserved2 img text
 *      <button> type x y width height thdclkurl downurl smsnumber smsbody telnumber </button>
 *      <fullscreen> img clickurl thdimpurl thdclkurl </fullscreen> </ad>
 * Url lists (impurl, thdclkurl, thdimpurl) are separated by whitespace. Missing fields stay empty.
 */
final class XmlEngine {

	private final HashMap<String, String> values = new HashMap<String, String>(); // "button/type" -> text

	void load(InputStream stream) throws XmlPullParserException, IOException {
		// Cleared first, so a field missing from this reply never shows the previous reply's
		// value.
		values.clear();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "UTF-8");
		LinkedList<String> paths = new LinkedList<String>();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String parent = paths.isEmpty() ? null : paths.getLast();
				// The root maps to "", its children to their names, deeper tags to parent/name:
				// ad, button, x gives "button/x".
				paths.add(parent == null ? "" : parent.length() == 0 ? parser.getName() : parent + "/" + parser.getName());
			} else if (event == XmlPullParser.END_TAG) {
				paths.removeLast();
			} else if (event == XmlPullParser.TEXT && !paths.isEmpty()) {
				String path = paths.getLast();
				// Appended, because one element's text can come in several TEXT events; repeated
				// tags merge into one value.
				values.put(path, value(path) + parser.getText());
			}
		}
	}

	private String value(String path) {
		String v = values.get(path);
		return v == null ? "" : v;
	}

	void getAdInfo(StringBuffer adLink, StringBuffer adType, StringBuffer clickUrl, StringBuffer trackBaseUrl,
			StringBuffer impUrl, StringBuffer thdClkUrl, StringBuffer fcParams, StringBuffer refreshInterval,
			StringBuffer reserved1, StringBuffer reserved2, StringBuffer clickType, StringBuffer imgAddr,
			StringBuffer textContent, StringBuffer btnType, StringBuffer btnX, StringBuffer btnY, StringBuffer btnWidth,
			StringBuffer btnHeight, StringBuffer btnThdClkUrl, StringBuffer downUrl, StringBuffer smsNumber,
			StringBuffer smsBody, StringBuffer telNumber, StringBuffer fullScreenImgAddr,
			StringBuffer fullScreenClickUrl, StringBuffer fullScreenThdImpUrl, StringBuffer fullScreenThdClkUrl) {
		// keys and buffers pair by index, so both must keep the same order and length.
		String[] keys = { "link", "type", "clickurl", "trackurl", "impurl", "thdclkurl", "fc", "refresh",
				"reserved1", "reserved2", "clicktype", "img", "text", "button/type", "button/x", "button/y",
				"button/width", "button/height", "button/thdclkurl", "button/downurl", "button/smsnumber",
				"button/smsbody", "button/telnumber", "fullscreen/img", "fullscreen/clickurl",
				"fullscreen/thdimpurl", "fullscreen/thdclkurl" };
		StringBuffer[] buffers = { adLink, adType, clickUrl, trackBaseUrl, impUrl, thdClkUrl, fcParams,
				refreshInterval, reserved1, reserved2, clickType, imgAddr, textContent, btnType, btnX, btnY,
				btnWidth, btnHeight, btnThdClkUrl, downUrl, smsNumber, smsBody, telNumber, fullScreenImgAddr,
				fullScreenClickUrl, fullScreenThdImpUrl, fullScreenThdClkUrl };
		for (int i = 0; i < keys.length; i++) {
			// Trimmed and appended, so the buffers should come in empty.
			buffers[i].append(value(keys[i]).trim());
		}
	}
}
