package cn.solrerio.tools.appFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;
import cn.solrerio.tools.appFrame.activityFrame.ActivitysHolder;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.DatetimeTool;
import cn.solrerio.tools.appFrame.util.ManifestMetaData;
import cn.solrerio.tools.appFrame.util.ui.UIChanger;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The framework's smaller jobs: dates, view swaps, meta-data, message cache, holders, task registry, log. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkToolsTest {
    private static final long S = 1000, H = 3600 * S, D = 24 * H;

    private static long at(int y, int mo, int d, int h, int mi) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi);
        return c.getTimeInMillis();
    }

    @Test
    public void datesAndDelaysAreTold() {
        long now = System.currentTimeMillis();
        assertEquals("30秒前", DatetimeTool.getDelaysInCn(now - 30 * S - 500));
        assertEquals("2分5秒后", DatetimeTool.getDelaysInCn(now + 125 * S + 500));
        assertEquals("3小时前", DatetimeTool.getDelaysInCn(now - 3 * H - S));
        assertEquals("2天前", DatetimeTool.getDelaysInCn(now - 2 * D - S));
        assertEquals("1月前", DatetimeTool.getDelaysInCn(now - 45 * D));
        assertEquals("1年前", DatetimeTool.getDelaysInCn(now - 400 * D));

        long t = at(2024, 3, 9, 14, 5);
        assertEquals("2024-03-09", DatetimeTool.change2Date(t));
        assertEquals("2024-03-09 14:05:00", DatetimeTool.change2DateTime(t));
        assertEquals(1405, DatetimeTool.getTimeInHHMM(t));
        assertEquals(1, DatetimeTool.getInterDays(t + 47 * H, t));
        assertEquals(1, DatetimeTool.getInterDays(t, t + 47 * H));
        assertTrue(DatetimeTool.isSameDay(at(2024, 3, 9, 0, 10), at(2024, 3, 9, 23, 50)));
        assertFalse(DatetimeTool.isSameDay(at(2024, 3, 9, 23, 50), at(2024, 3, 10, 0, 10)));
        assertFalse(DatetimeTool.isSameDay(at(2024, 3, 9, 12, 0), at(2023, 3, 9, 12, 0)));
        assertTrue(DatetimeTool.isToday(now));
        assertFalse(DatetimeTool.isToday(now - 2 * D));
    }

    @Test
    public void eachSwapShowsOneViewHidesTheOtherAndRepeatsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        check(UIChanger::changeViewAtSamePos_alpha, activity, AlphaAnimation.class);
        check((a, b) -> UIChanger.changeViewAtSamePos_alpha(a, b, 300, 200), activity, AlphaAnimation.class);
        check(UIChanger::changeViewAtSamePos_scale, activity, ScaleAnimation.class);
        check(UIChanger::changeViewAtSamePos_rotate, activity, RotateAnimation.class);
        check((a, b) -> UIChanger.changeViewAtSamePos_translate(activity, a, b), activity, TranslateAnimation.class);
        check(UIChanger::changeViewAtSamePos_random, activity, Animation.class);
    }

    private static void check(BiConsumer<View, View> swap, Activity activity, Class<?> animation) {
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
        cache.putMsg("a");
        cache.putMsg("b");
        cache.putMsg("c");
        assertEquals("c", cache.getLatestMsg());
        assertEquals("a", cache.popFirstMsg());
        assertEquals("c", cache.popLatestMsg());
        assertNull(cache.popFirstMsg());

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActivitysHolder.getInstance().regCurrentActivity(activity);
        assertSame(activity, app.getActivitysHolder().getCurrentAcitivity());
    }

    static class Task extends AsyncTask<Object, Object, Object> {
        @Override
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
        AppTestSupport.idleUntil("the task to finish", 5000, () -> finished.getStatus() == AsyncTask.Status.FINISHED);
        processor.releaseResource();
        assertTrue(waiting.isCancelled());
        assertFalse(finished.isCancelled());
        assertFalse(dropped.isCancelled());
    }

    @Test
    public void debugerNumbersEachLineAndLogsCursors() {
        Debuger.log("frame", "one");
        Debuger.log("frame", "two");
        List<String> own = ShadowLog.getLogsForTag("frame").stream().map(l -> l.msg).collect(Collectors.toList());
        long n = Long.parseLong(own.get(0).split("-->")[0]);
        assertEquals(List.of(n + "-->one", (n + 1) + "-->two"), own);
        assertTrue(ShadowLog.getLogsForTag("all").stream().anyMatch(l -> l.msg.equals((n + 1) + "-->frame-->two")));

        MatrixCursor c = new MatrixCursor(new String[] {"v", "w"});
        c.addRow(new Object[] {"r1", "x"});
        c.addRow(new Object[] {"r2", "y"});
        Debuger.debugCursor("T", c);
        c.close();
        String debug = ShadowLog.getLogsForTag("debug").stream().map(l -> l.msg.split("-->")[1]).collect(Collectors.joining("|"));
        assertEquals("debug,size=2|debugcursor,name=T,index=0|debugcursor,name=T,data 0=r1"
                + "|debugcursor,name=T,index=1|debugcursor,name=T,data 0=r2", debug);
    }
}
