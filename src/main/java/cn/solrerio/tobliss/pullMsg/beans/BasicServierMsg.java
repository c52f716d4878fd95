/*
 * Serializable server message with an id, a title, an HTML body and an optional button title and
 * URL, built from a string map; AdMsg and WebMsg wrap it.
 */
package cn.solrerio.tobliss.pullMsg.beans;

import java.io.Serializable;
import java.util.HashMap;

public class BasicServierMsg implements Serializable {
	private long id = 0;
	private String title;
	private String msgHtml;

	private String buttonTitle = null;
	private String buttonUrl = null;

	/**
	 * Long.parseLong throws NumberFormatException when "id" is missing or not numeric. The other
	 * keys just come back null when absent, which leaves the button fields null.
	 */
	public static BasicServierMsg parseFromHashMap(HashMap<String, String> map) {
		BasicServierMsg msg = new BasicServierMsg();

		msg.id = Long.parseLong(map.get("id"));
		msg.title = map.get("title");
		msg.msgHtml = map.get("msgHtml");

		msg.buttonTitle = map.get("buttonTitle");
		msg.buttonUrl = map.get("buttonUrl");

		return msg;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public long getId() {
		return id;
	}

	public String getMsgHtml() {
		return msgHtml;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "WebMsg [id=" + id + ", title=" + title + ", msgHtml="
						+ msgHtml + ", buttonTitle=" + buttonTitle
						+ ", buttonUrl=" + buttonUrl + "]";
	}
}
