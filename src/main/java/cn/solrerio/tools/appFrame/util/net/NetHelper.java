/*
 * Opens HTTP connections for a Context, choosing from the active network whether to go through the
 * carrier APN proxy, and builds downloads on top. getInputStream calls getUrlConnection, which
 * checks the network with getConnectionType and, off Wi-Fi, asks getHttpProxy for the preferred
 * APN's proxy; the response must be 200 before a stream is returned. downloadFile and
 * downloadTxtFile2String consume that stream synchronously, while asyncGetUrlInputStream hands it
 * to AsyncInputStreamTask and its listener.
 */
package cn.solrerio.tools.appFrame.util.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import cn.solrerio.tools.appFrame.util.FileTool;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ActiveConnectionIsNotAvailable;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_CannotGetConnectionSource;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_ResponseCodeIsNot200;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class NetHelper {
	static public interface OnGetInputStreamListener {
		/**
		 * These codes are the values AsyncInputStreamTask stores and switches on to pick a
		 * callback.
		 */
		public static final int WELLDONE = 1;
		public static final int MalformedURLException = 2;
		public static final int IOException = 3;
		public static final int ExceptionWhenProccess = 4;
		public static final int Exception_noConnectSource = 5;

		/**
		 * Called on the background thread with the open stream, which is closed once this returns.
		 */
		public void onConnectInputStream(InputStream stream);

		/**
		 * onPostExecute方法在主线程中执行，而真正的下载过程在异步线程中执行，下载成功后在主线程中
		 * 调用此方法，此过程意味着真正的下载过程已经完成。
		 * 
		 * */
		public void onWorkCompleteOnparentThread();

		public void onMalformedURLException(MalformedURLException e);

		public void onIOException(IOException e);

		public void onExceptionWhenProccessInputStream(Exception ex);

		public Message getResultMsg();

		public void setResultMsg(Message resultMsg);

		public void cannotGetConnectionSource();

	}

	static public interface OnDownCompleteListener {
		public static final int WELLDONE = 1;
		public static final int DestIsnotAFile = 2;
		public static final int CannotWriteDest = 3;
		public static final int Exception = 4;

		public void onComplete(Message resultMsg);
	}

	/**
	 * Preferred-APN row that getHttpProxy queries for the proxy host and port.
	 */
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	private Context context;

	public NetHelper(Context context) {
		this.context = context;
	}

	/**
	 * The body is empty, yet callers' argument expressions are still evaluated, including calls
	 * made while building the message.
	 */
	public static void log(String messg) {
	}

	/**
	 * 异步获取url指向资源的InputStream,通过你设置的OnGetInputStreamListener可以获取到后续的InputStream
	 * */
	public void asyncGetUrlInputStream(final String url,
			final OnGetInputStreamListener listener) {

		// A new task is built per call because an AsyncTask instance can be executed only once.
		AsyncTask task = new AsyncInputStreamTask(this, url, listener);

		task.execute();

	}

	public boolean downloadFile(String url_str, String destPath)
			throws Exception_ActiveConnectionIsNotAvailable,
			Exception_CannotGetConnectionSource, Exception_ResponseCodeIsNot200, IOException {
		InputStream is = getInputStream(url_str);
		// Returns false when destPath is a directory; network and write errors propagate as
		// exceptions.
		return FileTool.turnInputStream2File(is, destPath);
	}
	
	public String downloadTxtFile2String(String url_str, Charset charset)
			throws Exception_ActiveConnectionIsNotAvailable,
			Exception_CannotGetConnectionSource, Exception_ResponseCodeIsNot200, IOException {
		InputStream is = getInputStream(url_str);
		BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));
		StringBuilder sb = new StringBuilder();
		
		String line = null;
		
		try {
			// readLine strips line breaks, so the lines are joined with no separator: "a\nb"
			// becomes "ab".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			try {
				// Closing the reader also closes the underlying stream from getInputStream.
				br.close();
			} catch (Exception e) {
			}
		}
		
		return sb.toString();
	}
	

	/**
	 * 获取当前活动网络的类型
	 * 
	 * @return ConnectivityManager中定义的网络类型，需要注意，该方法没有保护机制，需要调用者保证在该过程中网络没有切换
	 * 
	 * @throws Exception_ActiveConnectionIsNotAvailable
	 * @throws Exception_CannotGetConnectionSource
	 * */
	public int getConnectionType() throws Exception_ActiveConnectionIsNotAvailable, Exception_CannotGetConnectionSource {
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cmgr.getActiveNetworkInfo();
		// No active network gives CannotGetConnectionSource, while a network that exists but is
		// unavailable gives ActiveConnectionIsNotAvailable.
		if (info == null)
			throw new Exception_CannotGetConnectionSource();
		
		if (!info.isAvailable())
			throw new Exception_ActiveConnectionIsNotAvailable();

		// The network checked above gives the type; a switch since then is not seen, as the note
		// above warns.
		return info.getType();
	}
	
	/**
	 * 根据当前所使用的APN配置，获取Proxy，其中，端口号通过解析字符串获得
	 * 
	 * @return 如存在Proxy， 且端口号配置正常，则返回相应的Proxy，否则返回为null，注意，使用该方法时，一定要确保当前的网络为non-wifi的，即wap网络，否则此方法返回值可能没有意义
	 * */
	public Proxy getHttpProxy() {
		Cursor cur = context.getContentResolver().query(preferApnUri,null,
			null, null, null);
		
		System.out.println("cursor=" + cur);
		Proxy result = null;
		// Only the first row of the query is read; a null cursor or an empty result yields null.
		if ((cur != null) && cur.moveToFirst()) {
			// The cursor is closed in the finally block once the port lookup runs, and below when
			// moveToFirst fails.
			String proxy = cur.getString(cur.getColumnIndex("proxy"));
			int port = 0;
			try {
				// A port that is missing or not a number returns null, and the finally block still
				// closes the cursor.
				port = Integer.parseInt(cur.getString(cur
						.getColumnIndex("port")));
			} catch (Exception e) {
				return null;
			}finally{
				cur.close();
			}
			System.out.println("proxy=" + proxy + "  port=" + port);
			// Needs a non-empty host and a positive port: host h with port "80" gives an HTTP
			// proxy at h:80, while port "0" or an empty host leaves null.
			if (proxy != null && !proxy.equals("") && port > 0) {
				result = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy,
					port));
			}
		} else if (cur != null) {
			cur.close();
		}
		return result;
	}
	
	public InputStream getInputStream(String url_str) throws Exception_ActiveConnectionIsNotAvailable, Exception_CannotGetConnectionSource, Exception_ResponseCodeIsNot200, IOException{
		// Defaults to 5000 ms for both the connect timeout and the read timeout.
		return getInputStream(url_str, 5000 , 5000);
	}
	
	public InputStream getInputStream(String url_str, int connectTimeOut, int readTimeOut) throws Exception_ActiveConnectionIsNotAvailable, Exception_CannotGetConnectionSource, Exception_ResponseCodeIsNot200, IOException {
		log("getInputStrem 1 start=" + System.currentTimeMillis());

		// The cast means only URLs that open an HttpURLConnection work here; another scheme throws
		// ClassCastException.
		HttpURLConnection conn = (HttpURLConnection) getUrlConnection(url_str);
		// The timeouts are set before the log argument's getResponseCode connects.
		conn.setConnectTimeout(connectTimeOut);
		conn.setReadTimeout(readTimeOut);
		
		// getResponseCode here sends the request, even though log discards the message.
		log("getInputStrem 2 getConncetion responsecode=" + conn.getResponseCode() + "   at:"
				+ System.currentTimeMillis() + " conn=" + conn);
		
		log("response code=" + conn.getResponseCode());

		// Any status other than 200 disconnects and throws, so callers never receive an error
		// body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception_ResponseCodeIsNot200();
		}
		
		// The caller owns this stream and must close it.
		InputStream result = conn.getInputStream();
		log("getInputStrem 3 getInputStream=" + System.currentTimeMillis()
				+ " result=" + result);
		
		return result;
	}

	public URLConnection getUrlConnection(String url_str) throws Exception_ActiveConnectionIsNotAvailable, Exception_CannotGetConnectionSource, IOException{
		URLConnection conn = null;
		log("getUrlConnection url=" + url_str);
		log("getUrlConnection startTime=" + System.currentTimeMillis());
		// Fails before any connection is opened when there is no usable network.
		int connType = getConnectionType();
		// 如果使用的网络是wifi
		if (connType == ConnectivityManager.TYPE_WIFI) {
			log("getUrlConnection  10");
			conn = new URL(url_str).openConnection();
		}
		// 如果不是wifi
		else {
			log("getUrlConnection  20");
			// Off Wi-Fi the APN proxy is used when one is configured, otherwise the connection
			// goes direct.
			Proxy proxy = getHttpProxy();
			if (proxy != null) {
				log("getUrlConnection 2 withProxy openConncetionTime=" + System.currentTimeMillis());
				conn = new URL(url_str).openConnection(proxy);
				log("getUrlConnection 3 withProxy  opentime=" + System.currentTimeMillis());
				log("getUrlConnection 4 withProxy result=" + conn);
			} else {
				log("getUrlConnection 2 noProxy openConncetionTime=" + System.currentTimeMillis());
				conn = new URL(url_str).openConnection();
				log("getUrlConnection 3 noProxy opend=" + System.currentTimeMillis());
				log("getUrlConnection 4 noProxy result=" + conn);
			}
		}
		
		return conn;
	}
	
	/**
	 * 判断当前网络链接是否是CMNET
	 * 
	 * @throws Exception_CannotGetConnectionSource 
	 * @throws Exception_ActiveConnectionIsNotAvailable 
	 */
	public boolean simpleCheckCmnet() throws Exception_ActiveConnectionIsNotAvailable, Exception_CannotGetConnectionSource{
		// Returns true only off Wi-Fi with no APN proxy; Wi-Fi or a configured proxy gives false,
		// and network errors propagate.
		int connType = this.getConnectionType();
		log("connType=" + connType);

		if (connType == ConnectivityManager.TYPE_WIFI) {
			log("wifi not cmnet");
			return false;
		}

		if (this.getHttpProxy() == null) {
			log("no proxy,not cmnet");

			return true;
		}
		return false;
	}

}
