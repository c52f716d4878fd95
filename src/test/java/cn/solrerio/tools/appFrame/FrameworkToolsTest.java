package cn.solrerio.tools.appFrame;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.*;
import android.widget.FrameLayout;
import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tools.appFrame.activityFrame.*;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.ManifestMetaData;
import cn.solrerio.tools.appFrame.util.ui.UIChanger;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** UIChanger's view swaps, meta-data, MessageCache, ActivitysHolder, AbstractProccessor's tasks, Debuger. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkToolsTest {

    @Test
    public void eachSwapShowsOneViewHidesTheOtherAndRepeatsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        swap(activity, UIChanger::changeViewAtSamePos_alpha, AlphaAnimation.class);
        swap(activity, UIChanger::changeViewAtSamePos_scale, ScaleAnimation.class);
        swap(activity, UIChanger::changeViewAtSamePos_rotate, RotateAnimation.class);
        swap(activity, (a, b) -> UIChanger.changeViewAtSamePos_translate(activity, a, b), TranslateAnimation.class);
        swap(activity, UIChanger::changeViewAtSamePos_random, Animation.class);
    }

    private static void swap(Activity activity, BiConsumer<View, View> swap, Class<?> animation) {
        FrameLayout frame = new FrameLayout(activity);
        View shown = new View(activity), hidden = new View(activity);
        frame.addView(shown);
        frame.addView(hidden);
        shown.setVisibility(View.INVISIBLE);
        activity.setContentView(frame);
        swap.accept(shown, hidden);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        assertTrue(animation.isInstance(shown.getAnimation()));
        shown.clearAnimation();
        swap.accept(shown, hidden);
        assertNull(shown.getAnimation());
    }

    @Test
    public void metaDataMessagesAndTheCurrentActivity() {
        App app = App.getApp();
        assertEquals("main", ManifestMetaData.getString(app, "SubVersionName"));
        assertNull(ManifestMetaData.get(app, "NoSuchKey"));

        MessageCache cache = new MessageCache();
        assertNull(cache.popFirstMsg());
        for (String m : new String[] {"a", "b", "c"}) cache.putMsg(m);
        assertEquals("c", cache.getLatestMsg());
        assertEquals("a", cache.popFirstMsg());
        assertEquals("c", cache.popLatestMsg());
        assertNull(cache.popFirstMsg());

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActivitysHolder.getInstance().regCurrentActivity(activity);
        assertSame(activity, app.getActivitysHolder().getCurrentAcitivity());
    }

    static class Task extends AsyncTask<Object, Object, Object> {
        protected Object doInBackground(Object... params) {
            return null;
        }
    }

    @Test
    public void releaseCancelsOnlyRegisteredUnfinishedTasks() throws Exception {
        AbstractProccessor processor = new AbstractProccessor() {};
        Task finished = new Task(), waiting = new Task(), dropped = new Task();
        processor.regAsyncTask(finished);
        processor.regAsyncTask(waiting);
        processor.regAsyncTask(dropped);
        processor.unRegAsyncTask(dropped);
        finished.execute();
        AppTestSupport.idleUntil("the task", 5000, () -> finished.getStatus() == AsyncTask.Status.FINISHED);
        processor.releaseResource();
        assertEquals("false true false", finished.isCancelled() + " " + waiting.isCancelled() + " " + dropped.isCancelled());
    }

    @Test
    public void debugerNumbersEachLineAndLogsCursors() {
        Debuger.log("frame", "one");
        Debuger.log("frame", "two");
        String own = ShadowLog.getLogsForTag("frame").stream().map(l -> l.msg).collect(Collectors.joining("|"));
        long n = Long.parseLong(own.split("-->")[0]);
        assertEquals(n + "-->one|" + (n + 1) + "-->two", own);
        assertTrue(ShadowLog.getLogsForTag("all").stream().anyMatch(l -> l.msg.equals((n + 1) + "-->frame-->two")));

        MatrixCursor c = new MatrixCursor(new String[] {"v", "w"});
        c.addRow(new Object[] {"r1", "x"});
        c.addRow(new Object[] {"r2", "y"});
        Debuger.debugCursor("T", c);
        c.close();
        assertEquals("debug,size=2|debugcursor,name=T,index=0|debugcursor,name=T,data 0=r1|debugcursor,name=T,index=1"
                + "|debugcursor,name=T,data 0=r2",
                ShadowLog.getLogsForTag("debug").stream().map(l -> l.msg.split("-->")[1]).collect(Collectors.joining("|")));
    }
}
