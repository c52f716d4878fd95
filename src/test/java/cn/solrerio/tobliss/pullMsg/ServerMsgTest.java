package cn.solrerio.tobliss.pullMsg;

import static cn.solrerio.tobliss.AppTestSupport.follow;
import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Process;
import android.widget.ExpandableListView;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.LogoActivity;
import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.uis.main.MainActivity;
import cn.solrerio.tobliss.pullMsg.beans.AdMsg;
import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tobliss.pullMsg.beans.WebMsg;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInWebServer;
import standin.appserver.MessageServer;

/** The server messages: config, version update, bulletin and ad message, from the stand-in message server. */
@RunWith(RobolectricTestRunner.class)
public class ServerMsgTest {
    private static final String DIR = "http://" + MessageServer.HOST + MessageServer.APP_DIR;
    /**
     * The tasks need a processor; this one adds nothing of its own.
     */
    private final AbstractProccessor processor = new AbstractProccessor() {
    };
    private MessageServer server;
    private StandInWebServer web;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        web = AppTestSupport.standIn();
        server = MessageServer.start();
        // Files published by an earlier test would otherwise still be served.
        server.reset();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered as current because the ad message checks which screen is current, as the last
        // test shows.
        App.getApp().getActivitysHolder().regCurrentActivity(screen);
    }

    @Test
    public void newerVersionHoldsTheLogoUntilNotNowThenConfigAndAdMessageShowOnMain() throws Exception {
        // Version 2 is newer than the installed one, whose code equals version(1), so the update
        // dialog holds the logo.
        server.publish("version.xml", version(2));
        server.publish("config.xml", config().replace("adfunc_autobrow_weiqian=\"true\"", "adfunc_autobrow_weiqian=\"false\""));
        final LogoActivity logo = logoWaitingForItsDialog();
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tobliss 2.0", title(update));
        assertEquals(logo.getString(R.string.btn_update_now), update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Not now on an update that is not forced lets the logo finish and go on to the main
        // screen.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil("the logo to finish", 5000, () -> logo.isFinishing());
        MainActivity main = follow(logo, MainActivity.class);

        // the server's config: applied (ifeng left out), saved for the next start
        assertEquals(1, ((ExpandableListView) main.findViewById(R.id.main_exlistview)).getExpandableListAdapter().getGroupCount());
        assertFalse(AppConfig.getAppConfigFromCache(main).isAdFunction_autobrow_weiqian());
        // the ad message of the stand-in's folder, once the main screen is current
        idleUntil("the ad message", 60000, () -> "Spring offer".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
        assertEquals(1, AdMsg.getLastShowedId(main));
    }

    @Test
    public void equalVersionSkipsToBulletinAndUpdateNowOpensTheDownloadAndRestarts() throws Exception {
        server.publish("version.xml", version(1));
        server.publish("webmsg.xml", msg("webmsg", 3));
        // Version 1 equals the installed one, so no update dialog shows and the chain goes on to
        // the bulletin.
        run(new PullTask4Version(screen, processor));
        idleUntil("the bulletin", 10000, () -> ShadowDialog.getShownDialogs().size() == 1);
        assertEquals("webmsg 3", title(ShadowAlertDialog.getLatestAlertDialog()));

        server.publish("version.xml", version(2));
        run(new PullTask4Version(screen, processor));
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tobliss 2.0", title(update));
        // Update now opens downUrl with ACTION_VIEW, then kills the process so the app restarts.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the browser", 5000, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.appserver.example/pkg/tobliss-2.apk", view.getDataString());
        assertTrue("the app restarts", ShadowProcess.wasKilled(Process.myPid()));

        // Cleared so that the next check sees a new kill, not this one.
        ShadowProcess.clearKilledProcesses();
        // With mustDown true, Not now restarts the app too.
        server.publish("version.xml", version(3).replace("mustDown=\"false\"", "mustDown=\"true\""));
        run(new PullTask4Version(screen, processor));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil("a forced update's Not now to restart", 5000, () -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void bulletinLinkOverTheLogoOpensTheLinkThenTheMainScreen() throws Exception {
        server.publish("version.xml", version(1));
        // A bulletin with a button; its positive button opens buttonUrl.
        server.publish("webmsg.xml", msg("webmsg", 8).replace("/>", " buttonTitle=\"Read\" buttonUrl=\"https://www.appserver.example/news\"/>"));
        AppTestSupport.<App>app().prepareStartWhenLogo(new MessageCache()); // an earlier start made the database
        final LogoActivity logo = logoWaitingForItsDialog();
        AlertDialog bulletin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        bulletin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the logo to finish", 5000, () -> logo.isFinishing());
        // Two starts, in order: the main screen first, then the bulletin's link.
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://www.appserver.example/news", shadowOf(logo).getNextStartedActivity().getDataString());
    }

    @Test
    public void bulletinAndAdMessageIdsOnlyMoveForward() throws Exception {
        server.publish("webmsg.xml", msg("webmsg", 5));
        run(new PullTask4Webmsg(screen, processor));
        assertEquals("webmsg 5", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(5, WebMsg.getLastShowedId(screen));
        // Id 4 is below the last shown 5: nothing shows and the stored id stays 5.
        server.publish("webmsg.xml", msg("webmsg", 4));
        run(new PullTask4Webmsg(screen, processor));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(5, WebMsg.getLastShowedId(screen));
        server.publish("webmsg.xml", msg("webmsg", 6));
        run(new PullTask4Webmsg(screen, processor));
        assertEquals("webmsg 6", title(ShadowAlertDialog.getLatestAlertDialog()));

        // no ad message over the logo, and its id stays unshown
        server.publish("admsg.xml", msg("admsg", 2));
        // With the logo current the ad message is withheld; the count stays at the two bulletins
        // and its id at 0.
        App.getApp().getActivitysHolder().regCurrentActivity(Robolectric.buildActivity(LogoActivity.class).get());
        run(new PullTask4Admsg(screen, processor));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(0, AdMsg.getLastShowedId(screen));
        App.getApp().getActivitysHolder().regCurrentActivity(screen);
        run(new PullTask4Admsg(screen, processor));
        assertEquals("admsg 2", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(2, AdMsg.getLastShowedId(screen));
        // The ad and bulletin ids are kept apart: showing ad 2 leaves the bulletin at 6.
        assertEquals(6, WebMsg.getLastShowedId(screen));
    }

    @Test
    public void invalidConfigIsAppliedSavedAndToldThenStopsTheChain() throws Exception {
        // valid="false" is the case under test.
        server.publish("config.xml", config().replace("valid=\"true\"", "valid=\"false\""));
        final AtomicReference<AppConfig> told = new AtomicReference<>();
        // The watcher is cleared in finally so that it cannot reach later tests.
        new AppConfig().regWatcher(told::set);
        int mark = web.requests.size();
        try {
            run(new PullTask4AppConfig(screen, processor));
            // Any task the chain starts next would run before this drain ends, so its request
            // would show up below.
            drainSerialTasks();
        } finally {
            new AppConfig().regWatcher(null);
        }
        assertFalse(told.get().isValid());
        assertSame(told.get(), App.getApp().getAppConfig());
        assertFalse(AppConfig.getAppConfigFromCache(screen).isValid());
        // Only config.xml is fetched: an invalid config ends the chain.
        assertEquals(List.of("GET " + DIR + "config.xml"), web.requests.subList(mark, web.requests.size()));
    }

    @Test
    public void failedDownloadsFallThroughToTheNextStep() throws Exception {
        // Both downloads fail, yet the chain goes on and still fetches webmsg.xml.
        server.withdraw("config.xml");
        server.withdraw("version.xml");
        server.publish("webmsg.xml", msg("webmsg", 7));
        int mark = web.requests.size();
        run(new PullTask4AppConfig(screen, processor));
        idleUntil("the bulletin", 10000, () -> ShadowDialog.getShownDialogs().size() == 1);
        assertEquals("webmsg 7", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(List.of("GET " + DIR + "config.xml", "GET " + DIR + "version.xml", "GET " + DIR + "webmsg.xml"),
                web.requests.subList(mark, web.requests.size()));
        // With no server config, the cached config stays in effect.
        assertTrue("no server config: the cached one", App.getApp().getAppConfig().isValid());
    }

    /**
     * Starts the logo and returns it once its own work is done and it waits for the chain's first dialog.
     * The chain's window is the logo's minimum stay (a second); a fresh test JVM spends seconds loading
     * classes on both sides, so the logo is held until the dialog is up, then given its second back.
     */
    private static LogoActivity logoWaitingForItsDialog() throws Exception {
        ActivityController<LogoActivity> start = Robolectric.buildActivity(LogoActivity.class);
        final LogoActivity logo = start.get();
        // Set before setup so that the logo's start already sees the long wait.
        setField(logo, "maxWaitMs", 600000);
        start.setup();
        idleUntil("the chain's dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Once the dialog is up, the logo gets its one-second stay back.
        setField(logo, "maxWaitMs", 1000);
        idleUntil("the logo's own work", 20000, () -> (Boolean) field(logo, "asyncDone"));
        assertFalse("the logo waits for the dialog", logo.isFinishing());
        return logo;
    }

    private static void run(AsyncTask task) throws Exception {
        task.execute();
        idleUntil("the task", 10000, () -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Tasks run one after another: once this no-op is done, every task started before it is too. */
    private static void drainSerialTasks() throws Exception {
        run(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }
        });
    }

    private static String title(android.app.Dialog d) {
        // Null when no dialog exists yet, so a check like "Spring offer".equals(title(...)) is
        // false instead of throwing.
        return d == null ? null : String.valueOf(shadowOf((AlertDialog) d).getTitle());
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void setField(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static String config() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/sites", MessageServer.HOST, MessageServer.APP_DIR, "config.xml")), "UTF-8");
    }

    /**
     * For example, version(2) gives versionCode 2, name "2.0", title "Tobliss 2.0", tobliss-2.apk
     * and mustDown="false".
     */
    private static String version(int code) {
        return "<version versionCode=\"" + code + "\" versionName=\"" + code + ".0\" versionTitle=\"Tobliss " + code
                + ".0\" versionInfo_html=\"&lt;p&gt;What is new&lt;/p&gt;\" downUrl=\"https://www.appserver.example/pkg/tobliss-"
                + code + ".apk\" mustDown=\"false\"/>";
    }

    /**
     * For example, msg("webmsg", 3) gives id 3 and the title "webmsg 3".
     */
    private static String msg(String tag, long id) {
        return "<" + tag + " id=\"" + id + "\" title=\"" + tag + " " + id + "\" msgHtml=\"&lt;p&gt;Hello&lt;/p&gt;\"/>";
    }
}
