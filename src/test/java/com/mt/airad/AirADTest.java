package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInWebServer;

/**
 * Robolectric tests of the AirAD banner, MultiAD page, AdManager result codes, skin cache, HTTP
 * client and 3DES helper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirADTest {

    /**
     * Synchronized so the test thread can read it while callbacks add to it.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final AirAD.AdListener listener = new AirAD.AdListener() {
        public void onAdBannerReceive() { heard.add("receive"); }
        public void onAdBannerReceiveFailed() { heard.add("failed"); }
        public void onAdBannerClicked() { heard.add("clicked"); }
        public void onMultiAdDismiss() { heard.add("dismiss"); }
    };
    private Set<Thread> threadsBefore;
    private Activity activity;
    private AirAD ad;

    @Before
    public void fresh() throws Exception {
        // Only Timer threads started during this test are joined afterwards.
        threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // Library singletons are static; clearing them gives each test a new library.
        // AdPreferenceStore's instance is private, hence reflection.
        AdManager.instance = null;
        AdResourceCache.instance = null;
        Field store = AdPreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        AdConfig.getInstance().clear();
        AdConfig.appId = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopLibrary() throws Exception {
        if (ad != null) {
            ad.adManager.stop();
        }
        AdConfig.appId = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-"; waiting up to 5 s keeps them from
            // touching the statics the next test clears.
            if (!threadsBefore.contains(t) && t.getName().startsWith("Timer-")) {
                t.join(5000);
            }
        }
    }

    private AirAD banner() {
        // as a layout inflates it
        ad = new AirAD(activity, Robolectric.buildAttributeSet().build());
        ad.setAdListener(listener);
        activity.setContentView(ad);
        return ad;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, then asserts the condition once more so a timeout fails.
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void bannerReportsFailedRequestsRetriesAndStopsWithItsActivity() throws Exception {
        AirAD.setGlobalParameter("anything", true);
        // A short retry interval brings the second failure quickly.
        AdConfig.getInstance().retryInterval = 20;
        banner();
        assertSame(ad.banner, ad.getChildAt(0));

        // No server answers, so requests fail; two failures show a retry.
        waitUntil(() -> Collections.frequency(heard, "failed") >= 2);
        assertFalse(heard.contains("receive"));
        assertSame(ad.adManager, AdManager.getInstance());

        activity.finish();
        // Finishing the activity stops the library and clears its singleton.
        waitUntil(() -> AdManager.getInstance() == null);
    }

    @Test
    public void bannerSwitchesAdPagesInWithItsAnimation() {
        banner();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("ID", "7");
        data.put("BT", "1");
        WebView first = new WebView(activity);
        first.setVisibility(View.INVISIBLE);
        ad.banner.setAd(first, data);

        // Index 0 is a skin image; the page goes above it.
        assertSame(first, ad.banner.getChildAt(1));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(first.getAnimation() instanceof Rotate3dAnimation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("BT 1 reloads the page once turned in", 1, shadowOf(first).getReloadInvocations());

        WebView second = new WebView(activity);
        data.put("BT", "0");
        ad.banner.setAd(second, data);
        // During the switch: two skin images, the old page and the new one.
        assertEquals(4, ad.banner.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("the page turned out is removed", first.getParent());
        assertSame(second, ad.banner.getChildAt(1));
        assertEquals(0, shadowOf(second).getReloadInvocations());

        ad.banner.setAd(null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A null ad turns the page out with nothing in its place.
        assertEquals("only the skin images stay", 2, ad.banner.getChildCount());
    }

    private Intent click(String action) {
        // Action 0 takes a path joined to HN, action 4 a full url, the others a number.
        return click(action, "{\"ADDR\":\"" + (action.equals("0") ? "/land?id=42" : action.equals("4") ? "http://shop.example/x"
                : "10086") + "\",\"SUB\":\"Hi\",\"BODY\":\"Text\"}");
    }

    private Intent click(String action, String content) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("ID", "42");
        data.put("HN", "http://ads.example");
        data.put("AA", action);
        data.put("AU", content);
        ad.banner.adData = data;
        heard.clear();
        // The clickable layer is the last child.
        ad.banner.getChildAt(ad.banner.getChildCount() - 1).performClick();
        idle();
        assertEquals(Collections.singletonList("clicked"), heard);
        // adData is cleared on click, so a second click does nothing.
        assertNull("an ad acts once", ad.banner.adData);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bannerClickDoesWhatItsActionSays() {
        banner();
        AdConfig.simCardAvailable = true;

        Intent page = click("0");
        assertEquals(MultiAD.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/land?id=42", page.getStringExtra("adURL"));
        assertEquals("42", page.getStringExtra("adID"));

        assertEquals("tel:10086", click("1").getDataString());
        // A dial ad needs only ADDR.
        assertEquals("a dial ad needs no subject or body", "tel:10086", click("1", "{\"ADDR\":\"10086\"}").getDataString());
        Intent sms = click("2");
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("Text", sms.getStringExtra("sms_body"));
        assertEquals("mailto:10086?subject=Hi&body=Text", click("3").getDataString());
        Intent uri = click("4");
        assertEquals(Intent.ACTION_VIEW, uri.getAction());
        assertEquals("http://shop.example/x", uri.getDataString());

        AdConfig.simCardAvailable = false;
        assertNull("no SIM, no call", click("1"));
        assertNull("no SIM, no message", click("2"));
    }

    @Test
    public void multiAdShowsItsPageClosesAndTellsTheListener() {
        banner();
        AdConfig.closeBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(activity, MultiAD.class);
        intent.putExtra("adURL", "http://ads.example/land?id=42");
        intent.putExtra("adID", "42");
        ActivityController<MultiAD> controller = Robolectric.buildActivity(MultiAD.class, intent).setup();
        MultiAD multiAd = controller.get();

        assertEquals("http://ads.example/land?id=42", shadowOf(multiAd.webView).getLastLoadedUrl());
        ImageButton close = multiAd.closeButton;
        shadowOf(multiAd.webView).getWebViewClient().onPageFinished(multiAd.webView, "http://ads.example/land?id=42");
        // a store link on a device with no store app: the page stays
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(multiAd.webView).getWebViewClient().shouldOverrideUrlLoading(multiAd.webView, "market://details?id=x"));
        assertFalse(multiAd.isFinishing());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(multiAd.webView.isEnabled());

        close.performClick();
        // The close runs over an animation before the page finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(multiAd.isFinishing());
        heard.clear();
        // "dismiss" comes on destroy, not on the close click.
        controller.pause().stop().destroy();
        idle();
        assertEquals(Collections.singletonList("dismiss"), heard);

        // With no adURL the page finishes at once.
        MultiAD noUrl = Robolectric.buildActivity(MultiAD.class, new Intent(activity, MultiAD.class)).create().get();
        assertTrue(noUrl.isFinishing());
    }

    @Test
    public void adPagesCloseAfterTheLibraryStopped() {
        banner();
        Intent intent = new Intent(activity, MultiAD.class);
        intent.putExtra("adURL", "http://ads.example/land?id=42");
        intent.putExtra("adID", "42");
        ActivityController<MultiAD> page = Robolectric.buildActivity(MultiAD.class, intent).setup();
        ad.adManager.stop();
        // the page then loads in full and is closed
        shadowOf(page.get().webView).getWebChromeClient().onProgressChanged(page.get().webView, 100);
        page.pause().stop().destroy();
        // a page opened from the banner once the library has stopped
        Robolectric.buildActivity(MultiAD.class, intent).setup().pause().stop().destroy();
        // Closing pages after stop must not bring the library back.
        assertNull(AdManager.getInstance());
    }

    @Test
    public void refusedPostsLeaveTheConnectionsFree() throws Exception {
        // the library's own HTTP client goes straight to the address, so the stand-in is named by it
        StandInWebServer server = StandInWebServer.start();
        // postData takes its url encrypted.
        String url = TripleDesUtil.encryptString("http://127.0.0.1:" + server.port() + "/gone");
        // The server keeps its requests across tests, so only new ones are counted.
        int before = Collections.frequency(server.requests, "POST http://127.0.0.1/gone");
        // more posts than the client keeps connections to one host
        for (int i = 0; i < 3; i++)
            assertNull(HttpRequester.getInstance().postData(false, 2000, url, "{}"));
        // Every post reaching the server shows refused posts let go of their connections.
        assertEquals("each post reaches the server", before + 3, Collections.frequency(server.requests, "POST http://127.0.0.1/gone"));
    }

    @Test
    public void resultCodeKeepsRestartsOrStopsTheLibrary() throws Exception {
        banner();
        AdManager manager = ad.adManager;
        AdConfig config = AdConfig.getInstance();
        config.enabled = true;
        HashMap<String, String> reply = new HashMap<String, String>();

        reply.put("CF", "1");
        AdManager.handleResultCode(manager, reply);
        // An empty reply changes nothing.
        AdManager.handleResultCode(manager, new HashMap());
        assertTrue(config.enabled);
        assertNotNull(manager.heartbeatTimer);

        reply.put("CF", "2");
        // CF 2 turns the library off; it then goes online again by itself.
        AdManager.handleResultCode(manager, reply);
        assertFalse(config.enabled);
        // the library goes online again, which makes a new heartbeat timer
        waitUntil(() -> manager.heartbeatTimer != null);
        assertSame(manager, AdManager.getInstance());

        reply.put("CF", "0");
        // CF 0 stops the library: singleton, heartbeat timer and current config are cleared.
        AdManager.handleResultCode(manager, reply);
        assertNull(AdManager.getInstance());
        assertNull(manager.heartbeatTimer);
        assertNull(config.current());
    }

    @Test
    public void skinIsDownloadedOnlyForANewVersion() throws Exception {
        StandInWebServer server = StandInWebServer.start();
        banner();
        AdResourceCache cache = AdResourceCache.getInstance(ad);
        String host = "http://res.airad.example";
        String list = "{\"close\":\"/skin/close.png\",\"banner_bg\":\"/skin/banner_bg.png\","
                + "\"banner_fg\":\"/skin/banner_fg.png\",\"ad_conner\":\"/skin/ad_conner.png\"}";
        int start = server.requests.size();

        // A new version downloads all four skin images.
        cache.update("5", list, host);
        assertEquals(4, server.requests.size() - start);
        assertTrue(server.requests.contains("GET http://res.airad.example/skin/banner_bg.png"));
        assertNotNull(AdConfig.bannerBgBitmap);

        // Cleared to show the same version reloads the image from the cache.
        AdConfig.closeBitmap = null;
        cache.update("5", list, host);
        assertEquals("same version: from the cache", 4, server.requests.size() - start);
        assertNotNull(AdConfig.closeBitmap);

        cache.update("6", list, host);
        assertEquals(8, server.requests.size() - start);

        String broken = list.replace("/skin/close.png", "/skin/gone.png");
        cache.update("7", broken, host);
        cache.update("7", broken, host);
        // A failed image keeps the version unsaved, so both updates fetch all four again: 8 + 4 +
        // 4 = 16.
        assertEquals("an incomplete skin keeps no version", 16, server.requests.size() - start);
    }

    @Test
    public void tripleDesRoundTrip() {
        String body = "{\"AI\":\"123456789\",\"P\":\"北京\"}";
        String sealed = TripleDesUtil.encryptString(body);
        assertFalse(sealed.contains("AI"));
        assertEquals(body, TripleDesUtil.decryptString(sealed));
        // Text that does not decrypt gives null.
        assertNull(TripleDesUtil.decryptString("not a reply"));
    }
}
