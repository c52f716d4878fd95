package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ixrilix.IxriLixAdServer;

/**
 * Robolectric tests of the banner, its full-screen ad, the XML reply reader and the GIF decoder,
 * each against a fresh IxriLixAdServer whose replies depend on the adspace id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // GIF frames come from ImageDecoder
public class IxriLixAdsTest {

	private IxriLixAdServer server;
	private Activity activity;
	private AdView adView;
	private final List<String> events = new ArrayList<>(); // listener calls, on the UI thread

	@Before
	public void setUp() throws Exception {
		server = IxriLixAdServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new AdView(activity);
		// content() relies on the ContentView being the AdView's first child once the view is
		// attached.
		activity.setContentView(adView);
		adView.setAdListener(new AdListener() {
			public void onReceiveAd(AdView v) { events.add("receive"); }
			public void onRefreshAd(AdView v) { events.add("refresh"); }
			public void onFailedToReceiveAd(AdView v) { events.add("fail"); }
			public void onFailedToRefreshAd(AdView v) { events.add("failRefresh"); }
			public void onReceiveFullScreenAd(AdView v) { events.add("fullScreen"); }
			public void onFailedToReceiveFullScreenAd(AdView v) { events.add("failFullScreen"); }
			public boolean OnRecvSms(AdView v, String sms) { events.add(sms); return true; }
		});
		// Set after the listener, before start(): "banner" and "splash" pick the server's replies,
		// and a test may switch to another id before starting.
		AdManager.setAdspaceId("banner");
		AdManager.setFullScreenAdspaceId("splash");
	}

	@After
	public void tearDown() {
		// Stops refreshes and the GIF frame timer so neither keeps running into the next test.
		adView.stop();
		content().cancelGifUpdateTimer();
	}

	private ContentView content() {
		return (ContentView) adView.getChildAt(0);
	}

	/**
	 * Listener calls and view updates arrive on the main looper, so each turn runs it; the 15 s
	 * limit is wall time, as downloads run on other threads.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private void waitForAds(int n) throws InterruptedException {
		// First ads and refreshes count alike, so n is the number of ads shown so far.
		waitFor(n + " ads", () -> events.stream().filter(e -> e.equals("receive") || e.equals("refresh")).count() >= n);
	}

	private void waitForTracks(String... tracks) throws InterruptedException {
		// Tracks pile up over the test and their order is not checked.
		waitFor(Arrays.toString(tracks), () -> server.tracks.containsAll(Arrays.asList(tracks)));
	}

	private Intent touch(float x, float y) {
		// Only ACTION_DOWN is sent: the view acts on the press. getNextStartedActivity gives null
		// when nothing was started.
		adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int pixel(android.graphics.drawable.Drawable d) {
		// One pixel stands for the picture's colour; a drawable that is not a BitmapDrawable fails
		// the cast.
		return ((BitmapDrawable) d).getBitmap().getPixel(1, 1);
	}

	/** Draws the banner at 320 x 48: its text background reaches the bottom, and text is in the pen colour. */
	private void assertTextDrawn() {
		// Exact specs make (319, 47) the bottom-right pixel.
		adView.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(48, MeasureSpec.EXACTLY));
		adView.layout(0, 0, 320, 48);
		Bitmap b = Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888);
		adView.draw(new Canvas(b));
		int[] px = new int[320 * 48];
		b.getPixels(px, 0, 320, 0, 0, 320, 48);
		assertEquals(Color.BLACK, b.getPixel(319, 47));
		assertTrue(Arrays.stream(px).anyMatch(p -> p == Color.WHITE));
	}

	@Test
	public void bannerDrawsTextThenImageThenTextOverThePictureAndSendsImpressionTracks() throws Exception {
		adView.start();
		waitForAds(1);
		assertEquals(AdModel.EAdTXT, content().adEngine.adModel);
		assertTextDrawn();
		assertTrue(adView.hasAd());

		waitForAds(2); // the server's refresh interval later: the JPG
		assertEquals(Arrays.asList("receive", "refresh"), events);
		int px = pixel(content().imageView.getDrawable());
		assertTrue(Integer.toHexString(px), Color.blue(px) > 150 && Color.red(px) < 80);
		// The first request sends an empty fc, the later ones fc=1.
		assertEquals(Arrays.asList("banner fc=", "banner fc=1"), server.adRequests.subList(0, 2));
		assertEquals(Arrays.asList("banner.0 2", "http://monitor.example/imp?ad=text&by=second",
				"http://monitor.example/imp?ad=text"), server.tracks.subList(0, 3));

		// Five ads: text, JPG, PNG, GIF, then text.
		waitForAds(5); // PNG, GIF, then the text again: it replaces the picture
		assertNull(content().imageView.getDrawable());
		assertTextDrawn();
	}

	@Test
	public void clicksAndButtonsOpenTheirTargetsAndSendClickTracks() throws Exception {
		adView.start();
		waitForAds(1); // text ad: a background click
		// (200, 10) is off every button, so the ad's own click url opens.
		Intent it = touch(200, 10);
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.shop.example/tea", it.getDataString());
		waitForTracks("banner.0 1", "http://monitor.example/clk?ad=text");

		waitForAds(2); // JPG with a download button and no click url
		// Off the button, and with no click url nothing starts.
		assertNull(touch(300, 10));
		it = touch(10, 4);
		assertEquals("http://www.shop.example/reader.apk", it.getDataString());
		waitForTracks("banner.1 200", "http://monitor.example/clk?btn=down");

		waitForAds(3); // PNG with an sms button
		it = touch(10, 4);
		// The listener sees the SMS before the SMS screen opens, even though it returned true.
		assertTrue(events.contains("SMS:TEA To:10655"));
		assertEquals(Intent.ACTION_SENDTO, it.getAction());
		assertEquals("smsto:10655", it.getDataString());
		assertEquals("TEA", it.getStringExtra("sms_body"));

		waitForAds(4); // GIF with a call button
		// The button is touched only once a GIF frame is decoded; either frame may be showing.
		waitFor("GIF frame", () -> Arrays.asList(Color.RED, Color.GREEN).contains(pixel(content().imageView.getDrawable())));
		it = touch(10, 4);
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:4000123", it.getDataString());
		waitForTracks("banner.2 200", "banner.3 200");
	}

	@Test
	public void smsButtonWithNoListenerOpensTheSmsScreen() throws Exception {
		adView.setAdListener(null);
		// start() is not called, so the engine's buffers are empty and appending fills them as a
		// reply would.
		AdEngine engine = content().adEngine; // a PNG's sms button, as the server's reply sets it
		engine.btnType.append("sms");
		engine.btnX.append("0");
		engine.btnY.append("0");
		engine.btnWidth.append("100");
		engine.btnHeight.append("50");
		engine.smsNumber.append("10655");
		engine.smsBody.append("TEA");
		Intent it = touch(10, 4);
		assertEquals("smsto:10655", it.getDataString());
		assertEquals("TEA", it.getStringExtra("sms_body"));
	}

	@Test
	public void bannerAndFullScreenBothStartedSendTheDeviceModelOnce() throws Exception {
		adView.setFullScreenAd(new FullScreenAdView(activity));
		adView.start();
		content().adEngine.startFullScreenAd();
		String ma = content().adEngine.buildMaParams();
		// The model sits between commas, with spaces turned into underscores.
		assertTrue(ma, ma.contains("," + Build.MODEL.replace(' ', '_') + ","));
	}

	@Test
	public void fullScreenAdShowsWithItsTracksThenTheBannerGoesOn() throws Exception {
		FullScreenAdView fullScreen = new FullScreenAdView(activity);
		adView.setFullScreenAd(fullScreen);
		fullScreen.start();
		waitFor("full-screen ad", () -> events.contains("fullScreen"));
		assertEquals(0xFFE04080, pixel(fullScreen.getDrawable()));
		waitForTracks("splash.0 203", "http://monitor.example/imp?ad=splash");

		fullScreen.performClick();
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.shop.example/splash", it.getDataString());
		waitForTracks("splash.0 204", "http://monitor.example/clk?ad=splash");

		waitForAds(1); // the banner of the same reply, then banner requests
		waitFor("banner request", () -> server.adRequests.contains("banner fc=1"));
		// The splash request goes out before any banner request.
		assertEquals("splash fc=", server.adRequests.get(0));
	}

	@Test
	public void failedAdIsReportedAndTheNextRefreshStillComes() throws Exception {
		AdManager.setAdspaceId("broken"); // a GIF that is no picture, then a text
		adView.start();
		waitForAds(1);
		// The bad GIF reports "fail" only, and the next ad comes as a first "receive", not a
		// refresh.
		assertEquals(Arrays.asList("fail", "receive"), events);
		assertEquals("Second try", content().adEngine.textContent.toString());
	}

	@Test
	public void xmlReplyIsReadIntoTheAdFields() throws Exception {
		XmlEngine xml = new XmlEngine();
		// The reply has spaces and a newline around the img url, an &amp; entity and two
		// newline-separated tracking urls.
		xml.load(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?><ad><type>png</type>"
				+ "<img>\n http://a.example/i.png </img><impurl>http://m.example/1?a=1&amp;b=2\n  http://m.example/2</impurl>"
				+ "<button><type>sms</type><x>3</x><smsbody>\u4e2d\u6587</smsbody></button>"
				+ "<fullscreen><img>http://a.example/f.png</img></fullscreen></ad>").getBytes("UTF-8")));
		// getAdInfo fills its 27 buffers by position.
		StringBuffer[] b = new StringBuffer[27];
		for (int i = 0; i < b.length; i++) {
			b[i] = new StringBuffer();
		}
		xml.getAdInfo(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13],
				b[14], b[15], b[16], b[17], b[18], b[19], b[20], b[21], b[22], b[23], b[24], b[25], b[26]);
		assertEquals("png", b[1].toString());
		assertEquals("http://a.example/i.png", b[11].toString());
		assertEquals("sms", b[13].toString());
		assertEquals("3", b[14].toString());
		assertEquals("\u4e2d\u6587", b[21].toString());
		assertEquals("http://a.example/f.png", b[23].toString());
		assertEquals("", b[12].toString()); // no text
		LinkedList urls = new LinkedList();
		// splitUrls appends to the list; the empty text field adds nothing.
		Utils.splitUrls(b[4].toString(), urls);
		Utils.splitUrls(b[12].toString(), urls);
		assertEquals(Arrays.asList("http://m.example/1?a=1&b=2", "http://m.example/2"), urls);
	}

	@Test
	public void gifFramesComeInTurnAndNoPictureGivesNoEngine() throws Exception {
		// The path is relative to the working directory.
		GifEngine gif = GifEngine.CreateGifImage(Files.readAllBytes(Paths.get("stubs/ixrilix/img/banner.gif")));
		Bitmap first = gif.getImage();
		assertEquals(48, first.getWidth());
		assertEquals(Color.RED, first.getPixel(1, 1));
		gif.nextFrame();
		// nextFrame does not swap the frame at once, so the test waits.
		waitFor("second frame", () -> gif.getImage().getPixel(1, 1) == Color.GREEN);
		assertNull(GifEngine.CreateGifImage("not a picture".getBytes()));
	}
}
