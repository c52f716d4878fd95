package cn.ralvotor.ad.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralvotor.ad.device.AdController;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LandingViewTest {

    static final String LANDING = AdTemplateTest.SITE + "landing/";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void animate() {
        // Runs 1300 ms of queued main-looper work so the show and close animations finish before
        // the asserts.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
    }

    /** The landing page has loaded: the page shows, its progress hides. */
    private static void pageLoaded(WebView webView, View progressBar) {
        assertEquals(LANDING, shadowOf(webView).getLastLoadedUrl());
        // Progress 100 is the signal that the page has finished loading.
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    /** Following the page's links loads each once in the view; an apk goes to the system. */
    private void followLinks(WebView webView) {
        String more = AdTemplateTest.SITE + "landing/more.html";
        // true means the view loads the link itself instead of leaving it to the WebView.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, more));
        assertEquals(more, shadowOf(webView).getLastLoadedUrl());
        String apk = AdTemplateTest.SITE + "app/demo.apk";
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, apk));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(apk, started.getDataString());
        // The apk was not loaded in the view, so the last loaded URL is still the earlier page.
        assertEquals(more, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void slideViewOpensThePageAndClosesAgain() {
        // a top banner: slot for the page, banner, flag image
        RelativeLayout anchor = new RelativeLayout(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout slot = new RelativeLayout(activity);
        rows.addView(slot);
        // -1 is MATCH_PARENT for the width, with a height of 50 px.
        rows.addView(new View(activity), -1, 50);
        ImageView flag = new ImageView(activity);
        rows.addView(flag, -1, 30);
        anchor.addView(rows);
        activity.setContentView(anchor);
        int shows = AdController.getInstance().shows;

        SlideAdView slide = new SlideAdView(activity, LANDING, anchor);
        slide.show();
        animate();
        ViewGroup container = (ViewGroup) slot.getChildAt(0);
        assertEquals(SlideAdView.container, container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Integer arithmetic on the default test screen height: 470 * 3 / 4 = 352, less 80 gives
        // 272.
        assertEquals(470 * 3 / 4 - 80, container.getHeight());
        assertNotNull(flag.getDrawable());
        pageLoaded(slide.webView, slide.progressBar);
        followLinks(slide.webView);

        // A second show on an open view closes it.
        slide.show();
        animate();
        assertEquals(0, slot.getChildCount());
        // The counter rises by exactly one across the open and the close.
        assertEquals(shows + 1, AdController.getInstance().shows);
        assertTrue(SlideAdView.needsCreate);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void flagViewOpensThePageAndClosesAgain() {
        RelativeLayout parent = new RelativeLayout(activity);
        RelativeLayout anchor = new RelativeLayout(activity);
        parent.addView(anchor, -1, 50);
        activity.setContentView(parent);
        int shows = AdController.getInstance().shows;

        FlagAdView flag = new FlagAdView(activity, LANDING, anchor);
        flag.show();
        animate();
        // The page container is added as the parent's second child, after the anchor.
        ViewGroup container = (ViewGroup) parent.getChildAt(1);
        assertEquals(View.GONE, anchor.getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(400, container.getHeight());
        assertNotNull(flag.flagImage.getDrawable());
        pageLoaded(flag.webView, flag.progressBar);
        followLinks(flag.webView);

        // Clicking the flag image closes the view.
        flag.flagImage.performClick();
        animate();
        assertEquals(View.VISIBLE, anchor.getVisibility());
        // Once closed, the container is detached and the anchor shows again.
        assertNull(container.getParent());
        assertEquals(1, parent.getChildCount());
        assertEquals(shows + 1, AdController.getInstance().shows);
    }
}
