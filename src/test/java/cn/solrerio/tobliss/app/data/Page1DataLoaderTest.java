package cn.solrerio.tobliss.app.data;

import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standin.StandInWebServer;

/** Page1DataLoader's states, its keyed pause and its cancel, with the first QQ fetch held open. */
@RunWith(RobolectricTestRunner.class)
public class Page1DataLoaderTest {
    private StandInWebServer server;
    /**
     * Holds every lady.qq.com request until opened; after that, each request gets an empty 404 at
     * once.
     */
    private final CountDownLatch firstFetch = new CountDownLatch(1);
    private final List<String> qqRequests = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Page1DataLoader loader = new Page1DataLoader();

    @Before
    public void setUp() throws Exception {
        App app = AppTestSupport.app();
        assertNull(app.prepareStartWhenLogo(new MessageCache()));
        server = AppTestSupport.standIn();
        server.handle("lady.qq.com", ex -> {
            // Each path is logged before the wait, so the count shows a fetch has begun even while
            // it is held.
            qqRequests.add(ex.getRequestURI().getPath());
            try {
                firstFetch.await();
            } catch (InterruptedException e) {
            }
            // Every QQ channel gets a 404, and the loader still goes on through all channels.
            StandInWebServer.reply(ex, 404, "text/plain", new byte[0]);
        });
        loader.addDataListener(new Page1DataLoader.DataLoadListener() {
            public void onArticleListLoading(Channel channel, int pageNo) {
                events.add("loading " + channel.getId());
            }

            public void onArticleListLoaded(Channel channel, int pageNo) {
                events.add("loaded " + channel.getId());
            }

            public void onAllArticleListLoaded() {
                events.add("all");
            }
        });
    }

    @After
    public void tearDown() {
        // Opens the latch so no server thread stays held, then returns the host to plain file
        // serving.
        firstFetch.countDown();
        server.handle("lady.qq.com", null);
    }

    /** Starts loading and holds it in channel 1's fetch, paused by two keys. */
    private void startPausedAtChannel2() throws Exception {
        assertEquals(Page1DataLoader.STATE_WAIT, loader.getState());
        loader.asyncLoadPage1();
        assertEquals(Page1DataLoader.STATE_LOADING, loader.getState());
        idleUntil("the first fetch", 5000, () -> qqRequests.size() == 1);
        // Both keys are taken while channel 1 is still in its fetch.
        loader.requestPause("a");
        loader.requestPause("b");
        firstFetch.countDown();
        // Channel 2 reports loading before the pause stops it. The request count after 1.5 s shows
        // it fetched nothing.
        idleUntil("channel 2 to wait", 5000, () -> events.contains("loading 2"));
        Thread.sleep(1500);
        assertEquals(1, qqRequests.size());
    }

    @Test
    public void pauseHoldsUntilEveryKeyIsReleasedThenAllLoadOnce() throws Exception {
        startPausedAtChannel2();
        // With key a released, key b still holds the pause.
        loader.releasePauseRequest("a");
        Thread.sleep(1500);
        assertEquals(1, qqRequests.size());
        loader.releasePauseRequest("b");
        idleUntil("all channels", 15000, () -> events.contains("all"));
        assertEquals(Page1DataLoader.STATE_ALLLOADED, loader.getState());
        assertEquals("loading 1", events.get(0));
        // There are 16 channels, 6 QQ and 10 ifeng: channel 16's load event is second to last, and
        // "all" is last.
        assertEquals("loaded 16", events.get(events.size() - 2));

        // Once everything is loaded, a new call does nothing; only clearState lets the loader
        // start again.
        loader.asyncLoadPage1();
        assertEquals(Page1DataLoader.STATE_ALLLOADED, loader.getState());
        loader.clearState();
        assertEquals(Page1DataLoader.STATE_WAIT, loader.getState());
    }

    @Test
    public void cancelWhilePausedStopsBeforeTheNextFetch() throws Exception {
        startPausedAtChannel2();
        loader.cancelLoad();
        Thread.sleep(1500);
        // One idle pass runs any listener call posted to the main thread before the checks.
        AppTestSupport.idleUntil("nothing more", 100, () -> true);
        assertEquals(1, qqRequests.size());
        assertFalse(events.contains("loaded 2"));
        assertFalse(events.contains("all"));
    }

    @Test
    public void cancelWorkWhilePausedFetchesNothingAfterTheRelease() throws Exception {
        startPausedAtChannel2();
        // Cancelled while held, so releasing both keys must not start channel 2's fetch.
        loader.cancelWork();
        loader.releasePauseRequest("a");
        loader.releasePauseRequest("b");
        Thread.sleep(1500);
        assertEquals(1, qqRequests.size());
    }

    @Test
    public void aSecondLoadStopsTheFirstAfterItsFetch() throws Exception {
        loader.asyncLoadPage1();
        idleUntil("the first fetch", 5000, () -> qqRequests.size() == 1);
        // The second load starts while the first is still held in channel 1's fetch.
        loader.asyncLoadPage1();
        firstFetch.countDown();
        idleUntil("all channels", 15000, () -> events.contains("all"));
        Thread.sleep(1500);
        // the six QQ channels once, and the first load's channel 1
        assertEquals(7, qqRequests.size());
    }
}
