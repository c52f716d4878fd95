package cn.solrerio.tobliss.app.uis.channelview;

import static cn.solrerio.tobliss.AppTestSupport.follow;
import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.uis.main.MainActivity;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.db.tables.TableHolder_readLogs;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The channel screen: a channel's articles page by page, read marks, hide read, a failed fetch. */
@RunWith(RobolectricTestRunner.class)
public class ChannelViewActivityTest {

    /**
     * The i-th article's title on the channel screen, counted from 0.
     */
    static String title(ChannelViewActivity ch, int i) {
        return ch.adapter.getItem(i).getTitle();
    }

    static String head(ChannelViewActivity ch) {
        return ((TextView) ch.findViewById(R.id.channelview_textview_channelname)).getText().toString();
    }

    @Test
    public void mainScreenToChannelPage2AndBackThenAnArticle() throws Exception {
        final MainActivity main = AppTestSupport.startToMain();
        // Page 1 of every channel must be fetched before the channel opens, so that the channel
        // screen takes page 1 from the cache and sends no request.
        idleUntil("page 1 of every channel", 30000, () -> main.findViewById(R.id.main_newest_loading).getVisibility() == View.GONE);
        ExpandableListView sites = (ExpandableListView) main.findViewById(R.id.main_exlistview);
        // performItemClick takes a flat position, so the packed (site 0, channel 0) position is
        // converted first.
        sites.performItemClick(null, sites.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        final ChannelViewActivity ch = follow(main, ChannelViewActivity.class);
        List<String> requests = AppTestSupport.standIn().requests;
        int before = requests.size();

        // page 1 comes from the page cache the main screen filled
        assertEquals("恋爱部落 · page 1", head(ch));
        assertEquals(3, ch.adapter.getCount());
        assertEquals("恋爱话题 第1页 第1篇", title(ch, 0));
        assertFalse(ch.prePage.isEnabled());
        assertTrue(ch.nextPage.isEnabled());

        // The button goes disabled on the click itself, before the fetch ends, so a double tap
        // cannot start a second load.
        ch.nextPage.performClick();
        assertFalse("no second click while loading", ch.nextPage.isEnabled());
        assertEquals(View.VISIBLE, ch.loadingProgress.getVisibility());
        idleUntil("page 2", 10000, () -> head(ch).endsWith("page 2"));
        assertEquals("恋爱话题 第2页 第1篇", title(ch, 0));
        assertEquals(View.GONE, ch.loadingProgress.getVisibility());
        assertTrue(ch.prePage.isEnabled());
        assertFalse("the page count is 2", ch.nextPage.isEnabled());
        // Exactly one request: page 2's page, nothing else.
        assertEquals(List.of("GET http://lady.qq.com/c/lablqinggan_2.htm"), requests.subList(before, requests.size()));

        // Going back needs no request: the count stays at before + 1, that one being page 2.
        ch.prePage.performClick();
        assertEquals("恋爱部落 · page 1", head(ch));
        assertEquals("恋爱话题 第1页 第1篇", title(ch, 0));
        assertEquals("back from the cache", before + 1, requests.size());

        ListView list = (ListView) ch.findViewById(R.id.channelview_listview);
        // Position 1 is the second article; the started intent must carry that very adapter item
        // under "feed".
        list.performItemClick(null, 1, 1);
        Intent article = shadowOf(ch).getNextStartedActivity();
        assertEquals("cn.solrerio.tobliss.app.uis.articleview.ArticleViewAcitivity", article.getComponent().getClassName());
        assertSame(ch.adapter.getItem(1), article.getSerializableExtra("feed"));
    }

    /** The stand-in and the database, as the logo leaves them. */
    static void ready() throws Exception {
        AppTestSupport.standIn();
        App.getApp().prepareStartWhenLogo(new MessageCache());
    }

    /** The QQ 恋爱部落 channel's screen, page 1 fetched by the screen. */
    static ActivityController<ChannelViewActivity> openLove() throws Exception {
        // Site 0, channel 0 is 恋爱部落, whose pages hold three articles each.
        Channel c = (Channel) App.getApp().getDatas().getWebsites().get(0).getChannels().get(0);
        Intent i = new Intent(App.getApp(), ChannelViewActivity.class).putExtra("channel", c);
        // No main screen filled the cache here, so the channel screen fetches page 1 itself.
        final ActivityController<ChannelViewActivity> ctl = Robolectric.buildActivity(ChannelViewActivity.class, i).setup();
        idleUntil("page 1", 10000, () -> ctl.get().adapter.getCount() == 3);
        return ctl;
    }

    @Test
    public void readMarksFromTheReadLogAndHideRead() throws Exception {
        ready();
        TableHolder_readLogs log = App.getApp().getAllTableHolders().getTableHolder_readLog();
        ActivityController<ChannelViewActivity> ctl = openLove();
        ChannelViewActivity ch = ctl.get();
        ListView list = (ListView) ch.findViewById(R.id.channelview_listview);
        // On a fresh read log the first article carries no read mark.
        assertEquals(View.GONE, ch.adapter.getView(0, null, list).findViewById(R.id.item_articlelist_readed).getVisibility());

        // the article screen logs the first one; back on this screen its mark shows
        log.logReadArticle(ch.adapter.getItem(0).getKey());
        // The read marks are picked up again on resume, so pause then resume stands for coming
        // back from the article screen.
        ctl.pause().resume();
        assertEquals(View.VISIBLE, ch.adapter.getView(0, null, list).findViewById(R.id.item_articlelist_readed).getVisibility());

        // A null item: the test only needs the settings dialog this handler opens.
        ch.onOptionsItemSelected(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_set_channel_hidereaded)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The filter takes effect once the click's posted work has run on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Three articles, one read: two are left, and the list now starts at the second.
        assertEquals(2, ch.adapter.getCount());
        assertEquals("恋爱话题 第1页 第2篇", title(ch, 0));
        assertTrue("kept for the next channel screen", ch.getSharedPreferences(ChannelViewActivity.PREFS_NAME, 0)
                .getBoolean(ChannelViewActivity.KEY_HIDEREADED, false));
    }

    @Test
    public void aChannelLoadsWhileTheMainScreensLoaderIsPaused() throws Exception {
        ready();
        CountDownLatch qq = new CountDownLatch(1);
        AppTestSupport.hold(AppTestSupport.standIn(), "lady.qq.com", qq);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        qq.countDown(); // the main screen's loader waits at its next channel
        try {
            Channel c = (Channel) App.getApp().getDatas().getWebsites().get(0).getChannels().get(2);
            final ChannelViewActivity ch = Robolectric.buildActivity(ChannelViewActivity.class,
                    new Intent(App.getApp(), ChannelViewActivity.class).putExtra("channel", c)).setup().get();
            idleUntil("page 1", 10000, () -> ch.adapter.getCount() > 0);
        } finally {
            // This runs even when the wait fails, so neither the paused main screen nor the held
            // host carries over into other tests.
            main.destroy();
            AppTestSupport.standIn().handle("lady.qq.com", null);
        }
    }

    @Test
    public void aFailedFetchLeavesThePageAndTheCacheAsTheyWere() throws Exception {
        ready();
        final ChannelViewActivity ch = openLove().get();
        Channel c = ch.channel;
        // Kept to check that a failed fetch leaves the cached page 1 as this same object.
        ArrayList page1 = c.getSimpleArticlesInfosListFromCache(1);
        ConnectivityManager cm = (ConnectivityManager) ch.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the next-page fetch fails.
        shadowOf(cm).setActiveNetworkInfo(null);

        ch.nextPage.performClick();
        idleUntil("the failure", 10000, () -> ch.loadingRetry.getVisibility() == View.VISIBLE);
        assertEquals("This page could not be loaded", ch.loadingText.getText().toString());
        // After the failure the screen still shows page 1, the channel stays on page 1, and no
        // page 2 is cached.
        assertEquals("恋爱部落 · page 1", head(ch));
        assertEquals("恋爱话题 第1页 第1篇", title(ch, 0));
        assertEquals(1, c.getCurrentPageNo());
        assertSame(page1, c.getSimpleArticlesInfosListFromCache(1));
        assertNull(c.getSimpleArticlesInfosListFromCache(2));
        // Next stays enabled, so the user can try again.
        assertTrue(ch.nextPage.isEnabled());

        // The network is restored before Retry, which then loads page 2 and hides itself.
        shadowOf(cm).setActiveNetworkInfo(net);
        ch.loadingRetry.performClick();
        idleUntil("page 2", 10000, () -> head(ch).endsWith("page 2"));
        assertEquals(View.GONE, ch.loadingRetry.getVisibility());
        assertEquals(2, c.getCurrentPageNo());
    }
}
