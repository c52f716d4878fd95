package cn.solrerio.tobliss.app.uis.main;

import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.R;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import standin.StandInWebServer;

/** The main screen's newest-articles drawer when "auto-check newest" is off. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theDrawerReopenedWhileLoadingListsEachArticleOnce() throws Exception {
        StandInWebServer server = AppTestSupport.standIn();
        App.getApp().prepareStartWhenLogo(new MessageCache());
        // Auto-check off is the case under test; commit writes it before the screen is built.
        App.getApp().getSharedPreferences(MainActivity.PREFS_NAME, 0).edit().putBoolean(MainActivity.KEY_AUTOCHECKNEWEST, false).commit();
        final CountDownLatch ifeng = new CountDownLatch(1);
        // ifeng's answers are held, so the load stops after the QQ channels with 18 articles
        // listed.
        AppTestSupport.hold(server, "fashion.ifeng.com", ifeng);
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slidingdrawer_newest);
            final ListAdapter newest = ((ListView) main.findViewById(R.id.main_newest_listview)).getAdapter();
            drawer.open();
            idleUntil("the QQ channels", 20000, () -> newest.getCount() == 18);
            drawer.close();
            drawer.open();
            // ifeng is released only after the reopen, so the reopen falls while the load is still
            // running.
            ifeng.countDown();
            idleUntil("every channel", 30000, () -> main.findViewById(R.id.main_newest_loading).getVisibility() == View.GONE);
            // 38 is each article once; a second listing of the QQ channels would push the count
            // above it.
            assertEquals(38, newest.getCount());
        } finally {
            // A second countDown on a latch already at zero does nothing; this one covers a
            // failure before the first.
            ifeng.countDown();
            server.handle("fashion.ifeng.com", null);
        }
    }
}
