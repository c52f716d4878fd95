package com.mt.airad;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

final class AdManager
{
    AirAD airAd;
    AdConfig config;
    AdServerClient serverClient;
    AdPreferenceStore store;
    AdResourceCache resourceCache;
    LocationReporter locationHelper;
    Timer heartbeatTimer = null;
    private Timer scheduleTimer;
    Timer pollTimer;
    private TimerTask refreshTask = null;
    Queue webViewPool;
    WebView currentWebView;
    WebView pendingWebView = null;
    private final boolean enabled = false;
    private Handler uiHandler;
    HashMap lastResult = null;
    boolean needsRefresh = false;
    protected Handler handler;
    static AdManager instance = null;

    private AdManager(AirAD airAd)
    {
        this.airAd = airAd;
        this.store = AdPreferenceStore.getInstance(airAd.activity);
        this.config = AdConfig.getInstance();
        this.locationHelper = new LocationReporter(airAd);
        this.scheduleTimer = new Timer();
        this.heartbeatTimer = new Timer(true);

        this.uiHandler = new UrlLoadHandler(this);

        this.handler = new WebMessageHandler(this);

        AdLog.logStart();
        this.resourceCache = AdResourceCache.getInstance(airAd);
        this.serverClient = new AdServerClient(airAd);
        this.scheduleInit(false);
    }

    static WebView nextWebView(AdManager manager)
    {
        if (manager.webViewPool == null)
        {
            manager.webViewPool = new LinkedList();
        }
        // keeps at most two WebViews and hands them out in turn
        if (manager.webViewPool.size() < 2)
        {
            WebView view = new WebView(manager.airAd.activity.getApplicationContext());
            view.setBackgroundDrawable(new BitmapDrawable(AdConfig.bannerBgBitmap));
            view.setVisibility(View.INVISIBLE);
            WebSettings settings = view.getSettings();
            settings.setSupportZoom(false);
            settings.setJavaScriptEnabled(true);
            view.setVerticalScrollBarEnabled(false);
            view.setHorizontalScrollBarEnabled(false);
            view.setWebViewClient(new PageFinishedClient(manager, view));
            manager.webViewPool.offer(view);
            manager.currentWebView = view;
        }
        else
        {
            manager.currentWebView = (WebView)manager.webViewPool.poll();
            manager.webViewPool.offer(manager.currentWebView);
        }
        return manager.currentWebView;
    }

    protected static AdManager getInstance()
    {
        return instance;
    }

    protected static AdManager getOrCreate(AirAD airAd)
    {
        if (instance == null)
        {
            instance = new AdManager(airAd);
        }
        return instance;
    }

    private void scheduleRefresh(int delay)
    {
        if (this.heartbeatTimer != null)
        {
            if (this.refreshTask != null)
            {
                this.refreshTask.cancel();
            }
            this.refreshTask = new RefreshAdTask(this);
            this.heartbeatTimer.schedule(this.refreshTask, delay);
        }
    }

    static void handleResultCode(AdManager manager, HashMap map)
    {
        if (map != null)
        {
            manager.handleCode((String)map.get("CF"));
        }
    }

    static void initialize(AdManager manager, boolean restart)
    {
        if (manager.heartbeatTimer == null)
        {
            manager.heartbeatTimer = new Timer(true);
        }
        String appId = AdConfig.appId;
        if (appId == null)
        {
            AdLog.logError("\u6ca1\u6709\u8bbe\u7f6eAPPID\uff01");
        }
        else
        {
            if (appId.indexOf(1) != 45 || appId.indexOf(0) == 49)
            {
                do
                {
                    HashMap map = manager.serverClient.fetchOnline(restart);
                    if (!map.isEmpty())
                    {
                        if (map.get("MSG") != null)
                        {
                            AdLog.logInfo((String)map.get("MSG"));
                        }
                        if (((String)map.get("CF")).equals("1"))
                        {
                            manager.config.enabled = true;
                            if (manager.pollTimer != null)
                            {
                                manager.pollTimer.cancel();
                            }
                            manager.pollTimer = new Timer();
                            manager.pollTimer.schedule(new PollTask(manager), 0L, 600000L);
                            manager.resourceCache.update((String)map.get("FV"), (String)map.get("RL"), (String)map.get("HN"));
                            manager.scheduleRefresh(0);
                            manager.store.put("NU", map.get("NU"));
                            return;
                        }
                        manager.stop();
                        return;
                    }
                    // no answer yet: tell the listener, wait and retry while an activity is still alive
                    manager.sendMessage(2);
                    try
                    {
                        AdLog.logOffline();
                        Thread.sleep(manager.config.retryInterval);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    if (manager.config == null)
                    {
                        instance = null;
                        return;
                    }
                    while (manager.config.current() != null && manager.config.current().activity.isFinishing())
                    {
                        manager.config.pop();
                    }
                }
                while (manager.config.current() != null);
                instance = null;
                return;
            }
            AdLog.logError("APPID\u4e0d\u5408\u6cd5\uff01");
        }
    }

    private void scheduleEvent(String reqType, String adId)
    {
        if (this.scheduleTimer != null)
        {
            this.scheduleTimer.schedule(new AdStatusTask(this, reqType, adId), 0L);
        }
    }

    private void scheduleInit(boolean restart)
    {
        if (this.scheduleTimer != null)
        {
            this.scheduleTimer.schedule(new InitializeTask(this, restart), 0L);
        }
    }

    private void sendMessage(int what)
    {
        Message msg = new Message();
        msg.what = what;
        AirAD current = config.current();
        if (current != null)
        {
            current.handler.sendMessage(msg);
        }
    }

    static void showWebView(AdManager manager, WebView view)
    {
        AirAD current = manager.config.current();
        BannerView container;
        if (current == null)
        {
            container = null;
        }
        else
        {
            container = current.banner;
        }
        if (container == null)
        {
            manager.stop();
        }
        else
        {
            container.setAd(view, manager.lastResult);
        }
    }

    private void scheduleLoad()
    {
        if (this.heartbeatTimer != null)
        {
            this.heartbeatTimer.schedule(new LoadAdsTask(this), 2000L);
        }
    }

    final void refreshAd()
    {
        while ((config.current() != null) && (config.current().activity.isFinishing()))
        {
            config.pop();
        }

        if (config.current() == null)
        {
            this.stop();
            return;
        }

        if ((this.hasFocus()))
        {
            if ((this.pendingWebView == null))
            {
                Message msg = new Message();
                msg.obj = this.pendingWebView;
                this.handler.sendMessage(msg);
                this.needsRefresh = true;
                this.loadAds();
            }
            else if (this.pendingWebView.getTag() != null)
            {
                Message msg = new Message();
                msg.obj = this.pendingWebView;
                this.handler.sendMessage(msg);
                this.scheduleLoad();
                this.pendingWebView = null;
            }
            else
            {
                this.pendingWebView = null;
                Message msg = new Message();
                msg.obj = this.pendingWebView;
                this.handler.sendMessage(msg);
                this.scheduleLoad();
            }
        }
        else
        {
            this.pendingWebView = null;
            Message msg = new Message();
            msg.obj = this.pendingWebView;
            this.handler.sendMessage(msg);
        }
        this.scheduleRefresh(this.config.bannerTimeout);
    }


    final void handleCode(String code)
    {
        if ((code == null) || (code.equals("1")))
        {

        }
        else if (code.equals("2"))
        {
            if (this.heartbeatTimer != null)
            {
                this.heartbeatTimer.cancel();
                this.heartbeatTimer = null;
            }
            this.config.enabled = false;
            this.scheduleInit(true);
        }
        else
        {
            this.stop();
        }
    }

    final void loadAds()
    {
        if (!hasFocus())
            return;

        HashMap resultMap = config.takeResult();
        boolean adsReceived = false;
        if (resultMap == null)
        {
            HashMap allAvailableAdsMap = serverClient.fetchAds();
            if (allAvailableAdsMap.isEmpty())
            {
                AdLog.logAdFailed();
                adsReceived = false;
                sendMessage(2);
            }
            else
            {
                sendMessage(1);
                if (allAvailableAdsMap.get("MSG") != null)
                    AdLog.logInfo((String)allAvailableAdsMap.get("MSG"));
                if (((String)allAvailableAdsMap.get("CF")).equals("1"))
                {
                    config.setPending((List)allAvailableAdsMap.get("IDL"));
                    if (((List)allAvailableAdsMap.get("IDL")).isEmpty())
                    {
                        sendMessage(2);
                    }
                    adsReceived = true;
                }
                else
                {
                    if (allAvailableAdsMap != null)
                    {
                        this.handleCode((String)allAvailableAdsMap.get("CF"));
                    }
                    adsReceived = false;
                }
            }

            if (adsReceived)
            {
                resultMap = config.takeResult();
            }
        }

        if (resultMap != null)
        {
            lastResult = resultMap;
            Message msg = new Message();
            msg.obj = resultMap;
            uiHandler.sendMessage(msg);
        }

    }

    private boolean hasFocus()
    {
        AirAD current = config.current();
        if (current == null)
        {
            return false;
        }
        else
        {
            return current.activity.hasWindowFocus();
        }
    }

    final void stop()
    {
        AdLog.logClosed();
        if (this.heartbeatTimer != null)
        {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer = null;
        }
        if (this.scheduleTimer != null)
        {
            this.scheduleTimer.cancel();
            this.scheduleTimer = null;
        }
        if (this.pollTimer != null)
        {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
        this.config.enabled = false;
        this.config.clear();
        instance = null;
    }

    static void refreshIfNeeded(AdManager manager)
    {
        if (manager.needsRefresh)
        {
            manager.needsRefresh = false;
            manager.refreshAd();
        }
    }
    
    protected final void showAd(String adId)
    {
        scheduleEvent("adShow", adId);
    }
    
    protected final void showBanner(String adId)
    {
        scheduleEvent("bannerShow", adId);
    }
    
    protected final void notifyAdShowFinished(String adId)
    {
        scheduleEvent("adShowFinished", adId);
    }
    
    protected final void restart()
    {
        this.sendMessage(4);
        if (this.heartbeatTimer != null)
        {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer = new Timer();
            this.scheduleRefresh(0);
        }
    }
}
