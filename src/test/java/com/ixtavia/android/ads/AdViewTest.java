package com.ixtavia.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;

import standin.ixtavia.AdServer;

/** The AdView banner against the ad server stand-in (stubs/java/standin/ixtavia). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w480dp-h800dp")
public class AdViewTest {

    private AdServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        // Request, image and click counts below are taken from this point on.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // AdLoader reads the publisher key from the application's meta-data.
        metaData().putString("PUBLISHER_KEY", "pub-7");
    }

    @After
    public void tearDown() {
        // Test mode is static and would leak into the next test.
        AdManager.setTest(false);
    }

    @Test
    public void bannerInALayoutShowsATextAdThenABannerAdOnItsInterval() throws Exception {
        AdView adView = showBanner(Duration.ofMillis(20));
        waitFor(Duration.ofMillis(20), () -> "Tea house on the corner".equals(adView.currentAd.textView.getText().toString()));
        // The first ad calls both listener methods.
        assertEquals("[receive, receiveRefreshed]", events.toString());
        assertEquals(20, adView.getRequestInterval());

        // The server's refresh interval brings the next ad: a banner flipped in over the text ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // One child means the flip has ended and the text ad is gone.
        waitFor(Duration.ofMillis(20), () -> adView.currentAd.getAd().getType() == AdType.Banner && adView.getChildCount() == 1);
        AnimationDrawable frames = (AnimationDrawable) adView.currentAd.getChildAt(0).getBackground();
        assertEquals(2, frames.getNumberOfFrames());
        assertTrue(server.images.containsAll(List.of("/img/sale1.png", "/img/sale2.png")));
        assertEquals("[receive, receiveRefreshed, receiveRefreshed]", events.toString());
        for (int i = 0; i < 3; i++) {
            // The first request has actionId 1, the refreshes 2.
            assertEquals(i == 0 ? 1 : 2, server.requests.get(i).getInt("actionId"));
            assertEquals("test", server.requests.get(i).getString("endpoint"));
        }
    }

    @Test
    public void clickOpensTheTargetAndSendsTheClickReport() throws Exception {
        AdView adView = showBanner(Duration.ZERO);
        long bid = adView.currentAd.getAd().getBidId();
        // The 320-pixel ad sits centered in the 480-pixel view: x 120 in the view is 40 in the ad.
        adView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120));
        // A 2-pixel move between press and release still counts as a click.
        adView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 122));
        adView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 122));
        // The target opens only after the click animation; wait for that too.
        waitFor(Duration.ofMillis(20), () -> !server.clicks.isEmpty() && !adView.currentAd.animating);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://tea.example/menu", opened.getDataString());
        assertEquals(bid, server.clicks.get(0).getLong("bidId"));
        // The click also sends a request with actionId 3.
        assertEquals(3, server.requests.get(2).getInt("actionId"));
    }

    @Test
    public void manualRefreshesAreGatedAndTheIntervalIsClamped() throws Exception {
        server.settings.put("refresh", 0);
        AdView adView = showBanner(Duration.ZERO);
        // The clock moves only when the test moves it, not with every animation frame.
        ShadowChoreographer.setPaused(true);
        assertEquals(0, adView.getRequestInterval());

        // With no interval the app refreshes on request, at most once per 15 s.
        idle(Duration.ofSeconds(15));
        adView.requestFreshAd();
        assertTrue(adView.requesting);
        // A zero step does not move the clock while the request completes.
        waitFor(Duration.ZERO, () -> !adView.requesting);
        adView.requestFreshAd();
        assertFalse(adView.requesting);
        // 14 s after the last request: still refused; at 15 s it is allowed.
        idle(Duration.ofSeconds(14));
        adView.requestFreshAd();
        assertFalse(adView.requesting);
        idle(Duration.ofSeconds(1));
        adView.requestFreshAd();
        assertTrue(adView.requesting);
        waitFor(Duration.ZERO, () -> !adView.requesting);

        adView.setRequestInterval(5);
        // The interval is clamped to 15..600 s: 5 gives 15, 900 gives 600.
        assertEquals(15, adView.getRequestInterval());
        adView.setRequestInterval(900);
        assertEquals(600, adView.getRequestInterval());
        // While an interval rotates the ads, manual refreshes are ignored.
        idle(Duration.ofSeconds(15));
        adView.requestFreshAd();
        assertFalse(adView.requesting);
    }

    @Test
    public void aKeyAndARealDeviceInLiveModeUseTheLiveEndpoint() throws Exception {
        // No ANDROID_ID yet: the device counts as an emulator and uses the test endpoint.
        new AdLoader(app).initialize();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8a1f03c2");
        new AdLoader(app).initialize();
        AdManager.setTest(true);
        new AdLoader(app).initialize();
        metaData().remove("PUBLISHER_KEY");
        // With no publisher key nothing is sent, so four calls give three requests.
        new AdLoader(app).initialize();

        assertEquals(3, server.requests.size());
        assertEquals("emulator", server.requests.get(0).getString("androidId"));
        assertEquals("test", server.requests.get(0).getString("endpoint"));
        assertEquals("live", server.requests.get(1).getString("endpoint"));
        assertEquals("test", server.requests.get(2).getString("endpoint"));
    }

    @Test
    public void aModelWithASpaceAndAPlusReachesTheServerAsItIs() throws Exception {
        ShadowBuild.setModel("Galaxy S21+");
        AdLoader loader = new AdLoader(app);
        // Both the ad request and the click report carry the model.
        loader.sendClickReport(loader.requestAd());
        assertEquals("Galaxy S21+", server.requests.get(0).getString("model"));
        assertEquals("Galaxy S21+", server.requests.get(1).getString("model"));
        assertEquals(1, server.clicks.size());
    }

    @Test
    public void imagesAreCachedByNameAndTheCacheEmptiesWhenFull() throws Exception {
        AdLoader loader = new AdLoader(app);
        File banners = new File(app.getCacheDir(), "tinmoo_cache/banner");
        // saveBitmap makes its own folder.
        AdCache.saveBitmap(app, "first.png", AdImageType.Icon, new byte[10]); // before any load made its folder
        assertTrue(new File(app.getCacheDir(), "tinmoo_cache/icon/first.png").exists());
        assertNotNull(loader.requestAd().getIcon());
        assertNotNull(loader.requestAd().getBanner());
        waitFor(Duration.ZERO, () -> new File(banners, "sale1.png").exists() && new File(banners, "sale2.png").exists()
                && new File(app.getCacheDir(), "tinmoo_cache/icon/icon.png").exists());
        assertNotNull(loader.requestAd().getIcon());
        // The third requestAd takes the icon from the cache.
        assertEquals(1, server.images.stream().filter("/img/icon.png"::equals).count());

        // The cache is full after this save yet keeps its files; the next save empties the folder
        // before writing.
        AdCache.saveBitmap(app, "sale3.png", AdImageType.Banner, new byte[512000]);
        assertTrue(new File(banners, "sale1.png").exists());
        AdCache.saveBitmap(app, "sale4.png", AdImageType.Banner, new byte[10]);
        assertEquals("[sale4.png]", List.of(banners.list()).toString());
    }

    /** An AdView in the activity's layout, waited on until its first ad shows. */
    private AdView showBanner(Duration step) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity);
        adView.setAdListener(new SimpleAdListener() {
            @Override
            public void onReceiveAd(AdView v) {
                events.add("receive");
            }

            @Override
            public void onReceiveRefreshedAd(AdView v) {
                events.add("receiveRefreshed");
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(layout);
        // hasAd alone is true before the request ends.
        waitFor(step, () -> adView.hasAd() && !adView.requesting);
        assertEquals(AdType.Text, adView.currentAd.getAd().getType());
        return adView;
    }

    private Bundle metaData() {
        // The mutable package info is what AdLoader reads, so edits here take effect.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 24, 0);
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper (advancing its clock by step each turn) until done, for at most 10 s. */
    private static void waitFor(Duration step, BooleanSupplier done) throws InterruptedException {
        // The limit is wall time; the looper clock moves only by step.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(step);
            Thread.sleep(5);
        }
    }
}
