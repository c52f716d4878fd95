package com.ixrilix.android.ads;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * HTTP requests to the ad server, the ad materials and the track urls
 */
final class HttpEngine {

	HttpEngine(Context ctx) {
	}

	/*
	 * Ad server reply for an adspace; the reply is kept in the output file
	 */
	InputStream getAdStream(String url, String adspaceId) throws IOException {
		// The reply is read whole and the connection closed here, so the stream returned needs no
		// closing.
		InputStream stream = openStream(url);
		try {
			byte[] reply = readAll(stream);
			// UTF-8 is used only for the output file; the bytes returned are unchanged.
			AdLog.output(adspaceId + ": " + new String(reply, "UTF-8"));
			return new ByteArrayInputStream(reply);
		} finally {
			closeStream(stream);
		}
	}

	/*
	 * Body of a GET; an HTTP error status throws
	 */
	static InputStream openStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 20 s each for connecting and reading; a stalled server ends in an IOException.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn.getInputStream();
	}

	static void sendTrack(String url) throws IOException {
		AdLog.log("sendTrack:" + url);
		InputStream stream = openStream(url);
		try {
			// The body is read through and dropped; only that the request was made matters.
			readAll(stream);
		} finally {
			closeStream(stream);
		}
	}

	static void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	private static byte[] readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
