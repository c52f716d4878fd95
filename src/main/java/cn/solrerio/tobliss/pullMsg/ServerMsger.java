/*
 * Downloads this app's server-side XML documents (config, version, web bulletin and ad message)
 * and parses each into its bean. Every URL is a fixed base plus the package name, the installed
 * version code and a sub-version from manifest meta-data, so each build reads its own folder on
 * the server. Each fetch runs the network helper's XML-to-map download and hands the map to the
 * bean's parseFromHashMap. Any listed network or parse failure is printed, logged and turned into
 * a null result. The pull tasks call these methods from doInBackground.
 */
package cn.solrerio.tobliss.pullMsg;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.solrerio.tobliss.pullMsg.beans.AdMsg;
import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tobliss.pullMsg.beans.BasicServierMsg;
import cn.solrerio.tobliss.pullMsg.beans.VersionInfo;
import cn.solrerio.tobliss.pullMsg.beans.WebMsg;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.ManifestMetaData;
import cn.solrerio.tools.appFrame.util.net.NetHelper_Adv;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ActiveConnectionIsNotAvailable;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_CannotGetConnectionSource;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ResponseCodeIsNot200;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ServerMsger {

	private Context context;

	public ServerMsger(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Shared by the bulletin and ad fetches: returns the parsed basic message for one XML file
	 * name. It returns null when the base URL cannot be built or any caught failure occurs;
	 * unchecked exceptions are not caught and reach the caller.
	 */
	private BasicServierMsg loadMsg(String msgName) {
		BasicServierMsg result = null;
		
		String baseUrlStr = getBaseUrl();
		if(baseUrlStr==null){
			return null;
		}
		
		// Example: a base ending in ".../7/beta/" and msgName "admsg.xml" give
		// ".../7/beta/admsg.xml".
		String urlStr = baseUrlStr+msgName;

		try {
			Debuger.log("servermsg", "loadWebMsg to call");
			// The helper returns a map of string keys to string values, which parseFromHashMap
			// turns into the bean.
			HashMap<String, String> map = new NetHelper_Adv(context)
					.downLv1Xml2Obj(urlStr);

			result = BasicServierMsg.parseFromHashMap(map);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg MalformedURLException ");
		} catch (IOException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg IOException");
		} catch (Exception_CannotGetConnectionSource e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg Exception_CannotGetConnectionSource");
		} catch (Exception_ActiveConnectionIsNotAvailable e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg Exception_ActiveConnectionIsNotAvailable");
		} catch (Exception_ResponseCodeIsNot200 e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg Exception_ResponseCodeIsNot200");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg ParserConfigurationException");
		} catch (SAXException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg SAXException");
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadWebMsg FactoryConfigurationError");
		}

		return result;
	}

	/**
	 * Returns null when the package info cannot be read or the version code is negative. Every
	 * fetch method then returns null without touching the network.
	 */
	private String getBaseUrl(){
		int versionCode = 0;
		
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
			if(versionCode<0){
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		// If this lookup gives null, string concatenation puts the word null into the path rather
		// than failing.
		String subVersionName = ManifestMetaData.getString(context, AppConfig.METANAME_SUBVERSION);
		
		// Example: package a.b, version code 7 and sub-version beta give a base ending in
		// "/pkg/a.b/7/beta/". It always ends in a slash, so a file name can be appended directly.
		return "https://www.appserver.example/pkg/"+context.getPackageName()+"/"+versionCode+"/"+subVersionName+"/";
	}
	
	/**
	 * Fetches config.xml from the base folder; returns null on a missing base URL or any caught
	 * download or parse failure.
	 */
	public AppConfig getAppConfig() {

		AppConfig result = null;

		String baseUrl = getBaseUrl();
		
		if(baseUrl==null){
			return null;
		}
		
		String urlStr = baseUrl+"config.xml";
		
		Debuger.log("servermsg", "urlStr="+urlStr);
		
		try {
			Debuger.log("servermsg", "downAppConfig to call");
			HashMap<String, String> map = new NetHelper_Adv(context)
					.downLv1Xml2Obj(urlStr);

			Debuger.log("servermsg", "downAppConfig after");
			// Parsing happens inside the try, but only the listed checked exceptions and
			// FactoryConfigurationError become a null result; other runtime exceptions propagate.
			result = AppConfig.parseFromHashMap(map);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo MalformedURLException ");
		} catch (IOException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo IOException");
		} catch (Exception_CannotGetConnectionSource e) {
			e.printStackTrace();
			Debuger.log("servermsg", "sorry loadVersionInfo Exception_CannotGetConnectionSource");
		} catch (Exception_ActiveConnectionIsNotAvailable e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo Exception_ActiveConnectionIsNotAvailable");
		} catch (Exception_ResponseCodeIsNot200 e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo Exception_ResponseCodeIsNot200");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo ParserConfigurationException");
		} catch (SAXException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo SAXException");
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo FactoryConfigurationError");
		}

		return result;
	}
	
	/**
	 * Same pattern as getAppConfig, for version.xml; PullTask4Version treats null as no update and
	 * moves on to the web message.
	 */
	public VersionInfo getNewestVersionInfo() {

		String baseUrl = getBaseUrl();
		
		if(baseUrl==null){
			return null;
		}
		
		String urlStr = baseUrl+"version.xml";
		
		VersionInfo result = null;

		try {
			Debuger.log("servermsg", "loadVersionInfo to call");
			HashMap<String, String> map = new NetHelper_Adv(context)
					.downLv1Xml2Obj(urlStr);

			Debuger.log("servermsg", "loadVersionInfo after");
			result = VersionInfo.parseFromHashMap(map);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo MalformedURLException ");
		} catch (IOException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo IOException");
		} catch (Exception_CannotGetConnectionSource e) {
			e.printStackTrace();
			Debuger.log("servermsg", "sorry loadVersionInfo Exception_CannotGetConnectionSource");
		} catch (Exception_ActiveConnectionIsNotAvailable e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo Exception_ActiveConnectionIsNotAvailable");
		} catch (Exception_ResponseCodeIsNot200 e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo Exception_ResponseCodeIsNot200");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo ParserConfigurationException");
		} catch (SAXException e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo SAXException");
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			Debuger.log("servermsg", "loadVersionInfo FactoryConfigurationError");
		}

		return result;
	}

	/**
	 * Always returns a new WebMsg, even when loadMsg gave null, so the pull tasks check the
	 * wrapped basic message instead.
	 */
	public WebMsg getWebMsg() {
		return new WebMsg(loadMsg("webmsg.xml"));
	}

	/**
	 * Same as getWebMsg, for admsg.xml, wrapped in an AdMsg.
	 */
	public AdMsg getWebMsg_adMsg() {
		return new AdMsg(loadMsg("admsg.xml"));
	}

}
