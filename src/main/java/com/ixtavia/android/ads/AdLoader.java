/*
 * Talks to the ad server and turns its JSON replies into ad data and images. initialize, requestAd
 * and sendClickReport each fill the shared request fields with an action number (1, 2 or 3) and
 * device details. buildRequest then turns those fields into JSON members held in requestJson,
 * which a fetch method URL-encodes as the json query parameter. Image links in the replies go
 * through downloadBitmap or downloadDrawable, which check AdCache first and hand new downloads to
 * a background CacheSaveTask. Most network and parsing failures are caught and give null results
 * instead of exceptions.
 */
package com.ixtavia.android.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class AdLoader {

    /**
     * Receives the reply from initialize; it stays null until setListener is called.
     */
    private JsonResultHandler listener;
    private String publisherKey;
    /**
     * Endpoint used unless the constructor switches to the production one.
     */
    private String serverUrl = "http://ads.example/engine/android/androidSDKTest.do";
    /**
     * Package-visible so CacheSaveTask can reach the context when saving to the cache.
     */
    Context context;

    /**
     * 1 for initialize, 2 for an ad request, 3 for a click report; the value is sent as actionId.
     */
    private int actionId;
    /**
     * Set only by sendClickReport, so it is 0 before the first click and keeps the last clicked
     * bid after that.
     */
    private long bidId;
    /**
     * Both coordinates stay 0.0 until a location fix is copied in by updateCoordinates.
     */
    private double latitude;
    private double longitude;
    private String deviceId;
    private String androidId;
    private String version;
    private String model;
    private String osVersion;
    /**
     * JSON members without the surrounding braces, which the fetch methods add; null when there is
     * no publisher key.
     */
    private String requestJson;

    /**
     * Location tracking.
     */

    Location lastLocation;
    /**
     * Time in milliseconds of the last location refresh attempt, compared with the current time in
     * requestAd.
     */
    long lastLocationTime;

    /**
     * Copies the last known location into the request coordinates.
     */

    final void updateCoordinates() {
        // With no fix, the previous coordinates are kept.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }
    }

    /**
     * Initialization.
     */

    AdLoader(Context context) {
        this.context = context;
        this.publisherKey = AdManager.getPublisherKey(context);
        
        // The production endpoint needs a publisher key, test mode off, and an android id that is
        // present and not "emulator"; failing any of these keeps the test endpoint.
        if (this.publisherKey != null && AdManager.isTest() == false && AdManager.getAndroidId(context) != null
                && !AdManager.getAndroidId(context).equals("emulator")) {
            this.serverUrl = "http://ads.example/engine/android/connect.do";
        }
    }

    /**
     * @param url
     * @return bitmap
     */
    private Bitmap downloadBitmap(String url, AdImageType imageType) {
        Bitmap bitmap = null;

        // The cache name is the text after the last slash, so ".../img/a.png" becomes "a.png"; two
        // URLs ending in the same name share one cache entry, and a URL with no slash is used
        // whole.
        String imageName = url.substring(url.lastIndexOf("/") + 1);

        // A null image type skips both reading from and writing to the cache.
        if (imageType != null) {
            bitmap = AdCache.loadBitmap(context, imageName, imageType);
            if (bitmap != null) {
                return bitmap;
            }
        }

        URL imageUrl = null;
        try {
            imageUrl = new URL(url);
        } catch (MalformedURLException e) {
        }
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) imageUrl.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(6000);
            con.setReadTimeout(6000);
            con.setDoInput(true);
            con.connect();

            InputStream is = con.getInputStream();

            int count = 0;
            int size = con.getContentLength(); // -1 when the server sends no length: read to the end
            // A length of 0 means an empty body, so the bitmap stays null and nothing is cached.
            if (size != 0) {
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int length = 0;
                // With a known length it never asks for more than the bytes left: for 1300 bytes
                // it reads 512, 512, then 276 and stops at count == size. With -1 it reads until
                // read returns 0 or -1.
                while ((size == -1 || count < size) && (length = is.read(buffer, 0, size == -1 ? buffer.length : Math.min(buffer.length, size - count))) > 0) {
                    outstream.write(buffer, 0, length);
                    count += length;
                }
                byte[] imageData = outstream.toByteArray();
                if (imageType != null) {
                    // Store the downloaded bytes in the cache in the background.
                    new Thread(new CacheSaveTask(this, imageName, imageType, imageData)).start();
                }
                // Decoding runs on the calling thread and does not wait for the cache save; it
                // yields null for data that is not an image.
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            }
        } catch (IOException e) {
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Loads an image bundled in the app's assets; a missing file or any other failure gives null.
     */
    private Bitmap loadAssetBitmap(String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Loads a drawable from the cache or downloads it.
     */
    private Drawable downloadDrawable(String url, AdImageType imageType) {
        Drawable drawable = null;

        // Same naming as downloadBitmap, but callers pass the Banner type, so these files are kept
        // in a different cache location from icons.
        String imageName = url.substring(url.lastIndexOf("/") + 1);

        if (imageType != null) {
            drawable = AdCache.loadDrawable(context, imageName, imageType);
            if (drawable != null) {
                return drawable;
            }
        }

        URL imageUrl = null;
        byte[] imageData = null;
        HttpURLConnection con = null;
        InputStream is = null;

        try {
            imageUrl = new URL(url);
            con = (HttpURLConnection) imageUrl.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(6000);
            con.setReadTimeout(6000);
            con.setDoInput(true);
            con.connect();

            is = con.getInputStream();

            // Reads the whole body until end of stream without using the content length.
            try {
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;

                while ((len = is.read(buffer)) != -1) {
                    outstream.write(buffer, 0, len);
                }

                is.close();
                outstream.flush();
                outstream.close();
                imageData = outstream.toByteArray();
            }
            catch (Exception e) {
            }

            // Bytes are queued for the cache before decoding, so they are saved even if they do
            // not decode.
            if (imageType != null) {
                new Thread(new CacheSaveTask(this, imageName, imageType, imageData)).start();
            }

            drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
        }
        catch (Exception e) {
        }
        finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return drawable;
    }

    /**
     * Returns false and clears requestJson when the key is null or empty; both fetch methods then
     * return null without touching the network.
     */
    private boolean buildRequest() {
        boolean result = false;

        if (publisherKey == null || publisherKey.equals("")) {
            requestJson = null;
            return result;
        }
        result = true;

        // Members are written in a fixed order, e.g. key "k", action 2, bid 0 gives
        // "key":"k","actionId":2,"bidId":0,... A null deviceId or androidId is written as the JSON
        // literal null, while the other strings are quoted.
        StringBuffer json = new StringBuffer().append("\"key\":\"" + publisherKey + "\",").append(
                "\"actionId\":" + actionId + ",").append("\"bidId\":" + bidId + ",").append("\"latitude\":" + latitude + ",").append(
                "\"longitude\":" + longitude + ",")
                .append("\"deviceId\":" + (deviceId == null ? null : "\"" + deviceId + "\"") + ",")
                .append("\"androidId\":" + (androidId == null ? null : "\"" + androidId + "\"") + ",")
                .append("\"version\":\"" + version + "\",")
                .append("\"model\":\"" + model + "\",").append("\"osVersion\":\"" + osVersion + "\"");

        requestJson = json.toString();

        return result;
    }

    /**
     * Used for click reports. Only an HTTP 200 reply with an entity whose length is not 0 is
     * parsed; an unknown length (-1) is still read.
     */
    private JSONObject fetchJsonWithHttpClient() {
        JSONObject json = null;

        if (requestJson == null) {
            return json;
        }

        String requestUrl = serverUrl + "?json=";

        HttpGet getRequest = new HttpGet();
        try {
            URL url = new URL(requestUrl + URLEncoder.encode("{" + requestJson + "}", "UTF-8"));
            DefaultHttpClient http = new DefaultHttpClient(new BasicHttpParams());
            // Proxy from the system's ProxySelector, as for the URL connections.
            http.setRoutePlanner(new ProxySelectorRoutePlanner(http.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
            getRequest.setURI(url.toURI());
            HttpResponse response = http.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();

            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity entity = response.getEntity();
                if (entity != null && entity.getContentLength() != 0) {
                    json = new JSONObject(new JSONTokener(EntityUtils.toString(entity, "UTF-8")));
                }
            }
        }
        catch (Exception ex) {
        }
        finally {
            // Runs on success and failure alike, releasing the request's connection.
            getRequest.abort();
        }

        return json;
    }

    /**
     * Used by initialize and requestAd. The status code is not checked here; an error status makes
     * getInputStream throw, which ends in a null result.
     */
    private JSONObject fetchJsonWithUrlConnection() {
        JSONObject json = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        if (this.requestJson == null) {
            return json;
        }

        String requestUrl = this.serverUrl + "?json=";

        try {
            URL url = new URL(requestUrl + URLEncoder.encode("{" + this.requestJson + "}", "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.connect();
            
            StringBuilder sb = new StringBuilder();
            
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;

            // readLine strips line breaks, so the lines are joined directly, which still parses as
            // JSON.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            
            json = new JSONObject(new JSONTokener(sb.toString()));
        }
        catch (Exception e) {
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return json;
    }

    /**
     * Sends an initial request to the ad server and loads the logo.
     */
    protected final void initialize() {
        // bidId is left as it was; only the action and device fields are reset before building the
        // request.
        actionId = 1;
        this.deviceId = AdManager.getDeviceId(context);
        androidId = AdManager.getAndroidId(context);
        this.version = "A2.0.2";
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;

        buildRequest();
        JSONObject json = fetchJsonWithUrlConnection();

        // The listener is called even when the reply is null.
        if (listener != null) {
            listener.handleResult(json);
        }

        // A logo is set only when the reply has a non-null "logo"; a failed download falls back to
        // the bundled logo.png, and the result goes into the static AdStyle.logo.
        if (json != null && !json.isNull("logo")) {
            try {
                Bitmap logo = downloadBitmap(json.getString("logo"), AdImageType.Icon);

                AdStyle.logo = (logo == null ? loadAssetBitmap("logo.png") : logo);
            }
            catch (Exception e) {
            }
        }
    }

    public final void setListener(JsonResultHandler listener) {
        this.listener = listener;
    }

    /**
     * Receives ad data from the ad server.
     */
    protected final AdData requestAd() {
        // Stays null when the server gives no reply; otherwise an AdData is returned even if its
        // type is None or Unknow.
        AdData adData = null;

        // Refresh the location at most every 15 minutes.
        if (context != null && (lastLocation == null || (System.currentTimeMillis() > lastLocationTime + 900000L))) {
            synchronized (this) {
                // The time is stamped before the lookup, so an attempt that finds no permission or
                // provider also waits 15 minutes before retrying.
                lastLocationTime = System.currentTimeMillis();

                LocationManager locationManager = null;
                String locationProvider = null;
                boolean accessGranted = false;

                // Approximate location.
                if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    accessGranted = true;
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null) {
                        Criteria criteria = new Criteria();

                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setCostAllowed(false);
                        locationProvider = locationManager.getBestProvider(criteria, true);
                    }
                }

                // Precise location.
                if (locationProvider == null) {
                    // Also reached when coarse permission is granted but no coarse provider is
                    // enabled.
                    if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        accessGranted = true;
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager != null) {
                            Criteria criteria = new Criteria();

                            criteria.setAccuracy(Criteria.ACCURACY_FINE);
                            criteria.setCostAllowed(false);
                            locationProvider = locationManager.getBestProvider(criteria, true);
                        }
                    }
                }

                // False only when neither location permission is granted.
                if (!accessGranted) {
                    // Do not attempt to get location.
                    Log.d("AdLib", "Cannot access user's location.  " + "Permissions are not set.");
                }

                else if (locationProvider == null) {
                    // No location services.
                    Log.d("AdLib", "No location providers are available.  " + "Ads will not be geotargeted.");
                }

                else {
                    // Location updates are delivered on the main looper.
                    locationManager.requestLocationUpdates(locationProvider, 0, 0, new LocationUpdater(this, locationManager), context
                            .getMainLooper());
                    // An initial fix is read only the first time; getLastKnownLocation can return
                    // null, and updateCoordinates then leaves the coordinates at 0.0.
                    if (lastLocation == null) {
                        // Get an initial fix.
                        try {
                            lastLocation = locationManager.getLastKnownLocation(locationProvider);
                            updateCoordinates();
                        }
                        catch (Exception ex) {
                        }
                    }
                }
            }
        }

        // Location handling comes first, so this request carries any coordinates just obtained.
        actionId = 2;
        this.deviceId = AdManager.getDeviceId(context);
        androidId = AdManager.getAndroidId(context);
        this.version = "A2.0.2";
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;

        buildRequest();
        JSONObject json = fetchJsonWithUrlConnection();

        if (json != null) {
            adData = new AdData();

            try {
            	
                // Type 1 maps to Text, 2 to Banner, any other number to Unknow, and a missing or
                // null type to None.
                if (!json.isNull("type")) {
                    if (json.getInt("type") == 1) {
                        adData.setType(AdType.Text);

                        // "texts" and "icon" are read only when "text" is present.
                        if (!json.isNull("text")) {
                            adData.setText(json.getString("text"));

                            if (!json.isNull("texts")) {
                                String[] temptexts = null;
                                try {
                                    JSONArray textsJson = json.getJSONArray("texts");
                                    int length = textsJson.length();
                                    // An empty array leaves temptexts null; an element that cannot
                                    // be read becomes a null entry, e.g. ["a", {}] may give {"a",
                                    // null} depending on how getString treats objects.
                                    if (length > 0) {
                                        temptexts = new String[length];
                                        for (int i = 0; i < length; i++) {
                                            String text = null;
                                            try {
                                                text = textsJson.getString(i);
                                            }
                                            catch (Exception e) {
                                            }
                                            temptexts[i] = text;
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    temptexts = null;
                                }
                                adData.setTexts(temptexts);
                            }

                            if (!json.isNull("icon")) {
                                adData.setIcon(downloadBitmap(json.getString("icon"), AdImageType.Icon));
                            }
                        }
                    }
                    else if (json.getInt("type") == 2) {
                        adData.setType(AdType.Banner);

                        // The extra "images" list is read only when "image" is present; a failed
                        // download leaves a null entry in the array.
                        if (!json.isNull("image")) {
                            adData.setBanner(downloadDrawable(json.getString("image"), AdImageType.Banner));

                            if (!json.isNull("images")) {
                                Drawable[] banners = null;
                                try {
                                    JSONArray imagesJson = json.getJSONArray("images");
                                    int length = imagesJson.length();
                                    if (length > 0) {
                                        banners = new Drawable[length];
                                        for (int i = 0; i < length; i++) {
                                            Drawable drawable = null;
                                            try {
                                            	
                                            	drawable = downloadDrawable(imagesJson.getString(i),
                                                        AdImageType.Banner);
                                            }
                                            catch (Exception e) {
                                            }
                                            banners[i] = drawable;
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    banners = null;
                                }
                                adData.setBanners(banners);
                            }
                        }
                    }
                    else {
                        adData.setType(AdType.Unknow);
                        Log.d("AdLib", "Ads type is not correct.");
                    }
                }
                else {
                    adData.setType(AdType.None);
                    Log.d("AdLib", "Ads type is not correct.");
                }
                
                // bidId and targetUrl are read only for Text and Banner ads. An exception anywhere
                // in this block leaves adData with whatever was set before it.
                if (adData.getType() != AdType.None && adData.getType() != AdType.Unknow) {

                    if (!json.isNull("bidId")) {
                        adData.setBidId(json.getLong("bidId"));
                    }

                    if (!json.isNull("targetUrl")) {
                        adData.setTargetUrl(json.getString("targetUrl"));
                    }

                }
                
            }
            catch (Exception e) {
            }
        }

        return adData;
    }

    /**
     * Sends action 3 with the ad's bid through the HttpClient path and returns the parsed reply,
     * or null.
     */
    protected final JSONObject sendClickReport(AdData adData) {
        actionId = 3;
        this.bidId = adData.getBidId();
        this.deviceId = AdManager.getDeviceId(context);
        this.androidId = AdManager.getAndroidId(context);
        this.version = "A2.0.2";
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        
        buildRequest();

        return fetchJsonWithHttpClient();
    }
}
