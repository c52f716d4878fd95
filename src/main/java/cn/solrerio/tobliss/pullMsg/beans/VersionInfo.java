/*
 * Describes one app version sent by the server: code, name, title, plain and HTML notes, download
 * URL and whether the download is required, parsed from a string map with camel-case keys.
 */
package cn.solrerio.tobliss.pullMsg.beans;

import java.io.Serializable;
import java.util.HashMap;

public class VersionInfo implements Serializable {
	private int versionCode;
	private String versionName;
	private String versionTitle;
	private String versionInfo;
	private String versionInfoHtml;
	private String downUrl;
	/**
	 * The true default holds only until parseFromHashMap overwrites it. A missing or non-"true"
	 * "mustDown" then gives false.
	 */
	private boolean mustDown = true;

	public static VersionInfo parseFromHashMap(HashMap<String, String> map) {
		VersionInfo info = new VersionInfo();

		// A missing or non-numeric "versionCode" throws NumberFormatException; string fields
		// absent from the map stay null.
		info.versionCode = Integer.parseInt(map.get("versionCode"));
		info.versionName = map.get("versionName");
		info.versionTitle = map.get("versionTitle");

		info.versionInfo = map.get("versionInfo");
		// HTML form of the notes, read from the "versionInfo_html" key alongside the plain-text
		// form above.
		info.versionInfoHtml = map.get("versionInfo_html");

		info.downUrl = map.get("downUrl");
		info.mustDown = Boolean.parseBoolean(map.get("mustDown"));

		return info;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public String getVersionInfo_html() {
		return versionInfoHtml;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionTitle() {
		return versionTitle;
	}

	public boolean isMustDown() {
		return mustDown;
	}

	@Override
	public String toString() {
		return "VersionInfo [versionCode=" + versionCode + ", versionName="
						+ versionName + ", versionTitle=" + versionTitle
						+ ", versionInfo=" + versionInfo
						+ ", versionInfo_html=" + versionInfoHtml
						+ ", downUrl=" + downUrl + ", mustDown=" + mustDown
						+ "]";
	}

}
