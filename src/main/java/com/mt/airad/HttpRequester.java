package com.mt.airad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class HttpRequester
{
    private static HttpRequester instance = null;
    private AdConfig config;
    private HttpResponse lastResponse = null;
    private HttpClient client;
    private List pendingParams = null;

    private HttpRequester()
    {
        this.config = AdConfig.getInstance();
    }

    protected static HttpRequester getInstance()
    {
        if (instance == null)
        {
            instance = new HttpRequester();
        }

        return instance;
    }

    private static HttpClient createClient()
    {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUserAgent(params, "airad-1.2/java/android");
        HttpProtocolParams.setUseExpectContinue(params, true);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(manager, params);
    }

    protected final HashMap downloadImages(HashMap urls)
    {
        HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
        try
        {
            String[] names = this.config.resourceNames;
            int i = 0;
            while (i < names.length)
            {
                if (urls.containsKey(names[i]))
                {
                    Bitmap pic = null;
                    HttpURLConnection connection = (HttpURLConnection)new URL((String)urls.get(names[i])).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    connection.setDoInput(true);
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        InputStream is = connection.getInputStream();
                        pic = BitmapFactory.decodeStream(is);
                        map.put(names[i], pic);
                        is.close();
                    }
                }
                i++;
            }
        }
        catch (MalformedURLException e)
        {
            map.clear();
        }
        catch (IOException e)
        {
            map.clear();
        }
        catch (NullPointerException e)
        {
            map.clear();
        }
        return map;
    }

    protected final JSONObject postData(boolean resetConnection, int timeout, String url, String data)
    {
        try
        {
            if (resetConnection)
            {
                if (this.client != null && this.client.getConnectionManager() != null)
                {
                    this.client.getConnectionManager().shutdown();
                }
                client = null;
                client = createClient();
            }
            if (client == null)
            {
                client = createClient();
            }
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            if (data == null)
            {
                return null;
            }
            HttpPost httpPost = new HttpPost(TripleDesUtil.decryptString(url));
            this.pendingParams = new ArrayList();
            this.pendingParams.add(new BasicNameValuePair("data", TripleDesUtil.encryptString(data)));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(this.pendingParams, "UTF-8");
            httpPost.setEntity(entity);
            httpPost.setParams(params);
            lastResponse = this.client.execute(httpPost);
            if (lastResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String body = EntityUtils.toString(lastResponse.getEntity());
                if (body != null)
                {
                    return new JSONObject(TripleDesUtil.decryptString(body));
                }
            }
            else if (lastResponse.getEntity() != null)
            {
                // read off the refused answer, so its connection goes back to the pool
                lastResponse.getEntity().consumeContent();
            }
            return null;
        }
        catch (ClientProtocolException e)
        {
            AdLog.debug(".");
        }
        catch (IOException e)
        {
            AdLog.debug("..");
        }
        catch (JSONException e)
        {
            AdLog.debug("...");
        }
        catch (NullPointerException e)
        {
            AdLog.debug("....");
        }
        catch (ParseException e)
        {
            AdLog.debug(".....");
        }
        catch (IllegalStateException e)
        {
            AdLog.debug("......");
        }
        finally
        {
            lastResponse = null;
        }
        return null;
    }
}
