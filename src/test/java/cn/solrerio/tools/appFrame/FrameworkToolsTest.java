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
import cn.solrerio.tools.appFrame.util.*;
import cn.solrerio.tools.appFrame.util.ui.UIChanger;
import cn.solrerio.tools.appFrame.util.xml.XmlTool;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.zip.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xml.sax.SAXException;

/**
 * FileTool (unzip, split and join, asset copy, stream to file), XmlTool's three levels, DatetimeTool,
 * UIChanger's view swaps, meta-data, MessageCache, ActivitysHolder, AbstractProccessor's tasks, Debuger.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkToolsTest {
    /**
     * Each test gets a fresh folder, so files from one test never show up in another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in name/text pairs; a name ending in "/" with empty text makes a directory
     * entry. An odd count throws on the missing text.
     */
    private String zip(String... namesAndTexts) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                z.putNextEntry(new ZipEntry(namesAndTexts[i]));
                z.write(namesAndTexts[i + 1].getBytes());
            }
        }
        return f.getPath();
    }

    private static String text(Object f) throws Exception {
        return new String(Files.readAllBytes(new File(f.toString()).toPath()));
    }

    @Test
    public void unzipSplitJoinAssetAndStreamWriteFiles() throws Exception {
        String out = tmp.getRoot() + "/out/";
        assertTrue(FileTool.Ectract(zip("dir/", "", "dir/a.txt", "A", "b.txt", "B"), out));
        assertEquals("A", text(out + "dir/a.txt"));
        assertEquals("B", text(out + "b.txt"));
        // A "../" entry fails the whole extraction, and nothing is written outside the target
        // folder.
        assertFalse(FileTool.Ectract(zip("../evil.txt", "E"), out));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

        File f = tmp.newFile("data.bin");
        Files.write(f.toPath(), "0123456789".getBytes());
        // Ten bytes in three parts gives 3, 3 and 4 bytes: the last part takes the remainder. The
        // parts are named "<path>_1" to "<path>_3".
        FileTool.segmentation(f.getPath(), 3);
        assertEquals("012|345|6789", text(f + "_1") + "|" + text(f + "_2") + "|" + text(f + "_3"));
        // The whole file is deleted first, so the join must rebuild it from the parts alone.
        assertTrue(f.delete());
        assertTrue(FileTool.reorganization(f.getPath(), 3));
        assertEquals("0123456789", text(f));
        // There is no fourth part, so a join asked for four fails.
        assertFalse(FileTool.reorganization(f.getPath(), 4));
        File g = tmp.newFile("held.bin");
        Files.write(g.toPath(), "0123456789".getBytes());
        assertTrue(new File(g + "_2").mkdir()); // the second part can't be made: the split stops there
        FileTool.segmentation(g.getPath(), 3);
        assertEquals("012", text(g + "_1"));
        assertFalse(new File(g + "_3").exists());

        String dir = tmp.getRoot() + "/assets/";
        assertTrue(FileTool.copyFileFromAssets(App.getApp(), "upflag.png", dir, null));
        assertTrue(FileTool.copyFileFromAssets(App.getApp(), "upflag.png", dir, "up.png"));
        // A null name keeps the asset's own name; either way the copy has the asset's exact bytes.
        assertEquals(text(dir + "upflag.png"), new String(App.getApp().getAssets().open("upflag.png").readAllBytes()));
        assertEquals(text(dir + "upflag.png"), text(dir + "up.png"));

        File target = new File(tmp.getRoot(), "new/stream.txt");
        assertTrue(FileTool.turnInputStream2File(new ByteArrayInputStream("first".getBytes()), target.getPath()));
        // The first call also creates the missing "new" folder. The second call replaces the
        // content rather than appending to it.
        assertTrue(FileTool.turnInputStream2File(new ByteArrayInputStream("2nd".getBytes()), target.getPath()));
        assertEquals("2nd", text(target));
        // A target that is a directory is refused.
        assertFalse(FileTool.turnInputStream2File(new ByteArrayInputStream("x".getBytes()), tmp.getRoot().getPath()));
    }

    private static InputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void xmlLevelsReadAttributesAsTheirNamesSay() throws Exception {
        // Level 1 merges the attributes of every element into one map, so a later duplicate wins:
        // a=1 on config becomes 3 from item.
        assertEquals(Map.of("a", "3", "b", "2", "c", "x y"),
                XmlTool.phraseLv1XmlInputStrem2Object(xml("<config a=\"1\" c=\"x y\"><item b=\"2\" a=\"3\"/></config>")));
        String two = "<?xml version=\"1.0\"?><r n=\"root\"><m id=\"1\" t=\"x\"><sub id=\"9\"/></m><v c=\"3\"/><m id=\"2\"/></r>";
        // Level 2.1 gives one map per direct child of the root, in document order. The root's own
        // attributes and the nested "sub" are left out.
        assertEquals(List.of(Map.of("id", "1", "t", "x"), Map.of("c", "3"), Map.of("id", "2")),
                XmlTool.phraseLv21XmlInputStrem2Object(xml(two)));
        // Level 2.2 keys the children by tag, so the second "m" replaces the first.
        assertEquals(Map.of("m", Map.of("id", "2"), "v", Map.of("c", "3")), XmlTool.phraseLv22XmlInputStrem2Object(xml(two)));
        assertNull(XmlTool.phraseLv1XmlInputStrem2Object(null));
        assertNull(XmlTool.phraseLv21XmlInputStrem2Object(null));
        assertNull(XmlTool.phraseLv22XmlInputStrem2Object(null));
        // Malformed XML throws rather than returning null.
        assertThrows(SAXException.class, () -> XmlTool.phraseLv21XmlInputStrem2Object(xml("<r><m id=\"1\"></r>")));
    }

    /**
     * Calendar months start at zero, so 2 is March. clear() zeroes the seconds and milliseconds,
     * so the times below are exact.
     */
    private static long at(int d, int h, int mi) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, 2, d, h, mi);
        return c.getTimeInMillis();
    }

    @Test
    public void datesAndDelaysAreTold() {
        long now = System.currentTimeMillis(), s = 1000, h = 3600 * s, d = 24 * h;
        // The extra half second keeps the whole-second count steady while the call runs; the
        // future case loses time toward 125 seconds instead.
        assertEquals("30秒前", DatetimeTool.getDelaysInCn(now - 30 * s - 500));
        assertEquals("2分5秒后", DatetimeTool.getDelaysInCn(now + 125 * s + 500));
        assertEquals("3小时前", DatetimeTool.getDelaysInCn(now - 3 * h - s));
        assertEquals("2天前", DatetimeTool.getDelaysInCn(now - 2 * d - s));
        // 45 days reads as one month and 400 days as one year.
        assertEquals("1月前", DatetimeTool.getDelaysInCn(now - 45 * d));
        assertEquals("1年前", DatetimeTool.getDelaysInCn(now - 400 * d));

        long t = at(9, 14, 5);
        assertEquals("2024-03-09 14:05:00", DatetimeTool.change2DateTime(t));
        assertEquals("2024-03-09", DatetimeTool.change2Date(t));
        assertEquals(1405, DatetimeTool.getTimeInHHMM(t));
        // 47 hours counts as one whole day in either order, so the sign is dropped.
        assertEquals(List.of(1, 1), List.of(DatetimeTool.getInterDays(t, t + 47 * h), DatetimeTool.getInterDays(t + 47 * h, t)));
        // Same day means the same calendar date: 23 hours 40 minutes apart still matches, while 20
        // minutes across midnight does not.
        assertTrue(DatetimeTool.isSameDay(at(9, 0, 10), at(9, 23, 50)));
        assertFalse(DatetimeTool.isSameDay(at(9, 23, 50), at(10, 0, 10)));
        assertTrue(DatetimeTool.isToday(now));
    }

    @Test
    public void eachSwapShowsOneViewHidesTheOtherAndRepeatsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        swap(activity, UIChanger::changeViewAtSamePos_alpha, AlphaAnimation.class);
        swap(activity, UIChanger::changeViewAtSamePos_scale, ScaleAnimation.class);
        swap(activity, UIChanger::changeViewAtSamePos_rotate, RotateAnimation.class);
        swap(activity, (a, b) -> UIChanger.changeViewAtSamePos_translate(activity, a, b), TranslateAnimation.class);
        swap(activity, UIChanger::changeViewAtSamePos_random, Animation.class);
    }

    /**
     * Starts with "shown" invisible and "hidden" visible. One swap must reverse them and start the
     * given animation type on the view brought in.
     */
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
        // Clearing first means the null below proves the second call, with nothing left to swap,
        // started no animation.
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
        // Popping an empty cache returns null instead of throwing.
        assertNull(cache.popFirstMsg());
        for (String m : new String[] {"a", "b", "c"}) cache.putMsg(m);
        // getLatestMsg only peeks: "c" is still there to be popped afterwards.
        assertEquals("c", cache.getLatestMsg());
        assertEquals("a", cache.popFirstMsg());
        assertEquals("c", cache.popLatestMsg());
        // After the latest is popped, nothing more comes out, not even "b".
        assertNull(cache.popFirstMsg());

        // The activity is only built, never set up. Registering it is enough to make it current
        // through the app's holder, which is the same instance.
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
        // The task must be FINISHED before the release, or it would count as unfinished and be
        // cancelled.
        AppTestSupport.idleUntil("the task", 5000, () -> finished.getStatus() == AsyncTask.Status.FINISHED);
        processor.releaseResource();
        assertEquals("false true false", finished.isCancelled() + " " + waiting.isCancelled() + " " + dropped.isCancelled());
    }

    @Test
    public void debugerNumbersEachLineAndLogsCursors() {
        Debuger.log("frame", "one");
        Debuger.log("frame", "two");
        // Messages read "<number>-->text". Each is also logged under "all" with "<tag>-->" put
        // before the text.
        String own = ShadowLog.getLogsForTag("frame").get(1).msg;
        // Threads left by other tests may log in between, so the "all" line is looked up and the
        // numbers are only required to rise.
        assertTrue(ShadowLog.getLogsForTag("all").stream().anyMatch(l -> l.msg.equals(own.replace("two", "frame-->two"))));
        String first = ShadowLog.getLogsForTag("frame").get(0).msg;
        assertTrue(first.endsWith("-->one"));
        assertTrue(Long.parseLong(first.split("-->")[0]) < Long.parseLong(own.split("-->")[0]));

        MatrixCursor c = new MatrixCursor(new String[] {"v", "w"});
        c.addRow(new Object[] {"r1", "x"});
        Debuger.debugCursor("T", c);
        c.close();
        // The cursor's size is logged first, then each row's index and values. Only column 0's
        // value appears, although the cursor has two columns.
        assertEquals("debug,size=1|debugcursor,name=T,index=0|debugcursor,name=T,data 0=r1",
                ShadowLog.getLogsForTag("debug").stream().map(l -> l.msg.split("-->")[1]).collect(Collectors.joining("|")));
    }
}
