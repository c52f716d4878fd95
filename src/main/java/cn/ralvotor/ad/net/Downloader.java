package cn.ralvotor.ad.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Downloader {

    private static Downloader instance;

    private Downloader() {
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /** The whole body of url; an answer other than 200 is an IOException. */
    public InputStream download(String url) throws IOException {
        // Connect and read timeouts are left at HttpURLConnection's defaults.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request and waits for the status line before any body is
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The whole body is held in memory. This lets the returned stream outlive the
            // disconnect below.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            // Runs both on success and on the non-200 throw, so the connection is released either
            // way.
            conn.disconnect();
        }
    }
}
