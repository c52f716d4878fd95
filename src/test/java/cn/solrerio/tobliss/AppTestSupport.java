package cn.solrerio.tobliss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.solrerio.tobliss.app.uis.main.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.StandInWebServer;
import standin.appserver.MessageServer;

/** Runs the app as a device would: real background threads, the main looper idled in between. */
public final class AppTestSupport {

    /** The news sites and the app's message server (https://www.appserver.example). */
    public static StandInWebServer standIn() throws Exception {
        // The message server starts first. Only the news-site server is returned, because callers
        // use it to change handlers and to read its request log.
        MessageServer.start();
        return StandInWebServer.start();
    }

    /** Holds each request for the host until the latch opens, then serves it from the host's folder. */
    public static void hold(StandInWebServer server, String host, CountDownLatch latch) {
        server.handle(host, ex -> {
            try {
                // An interrupt ends the wait early, and the request is still served.
                latch.await();
            } catch (InterruptedException e) {
            }
            server.serveFile(ex);
        });
    }

    /** Idles the main looper until the condition holds; fails after the time-out. */
    public static void idleUntil(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idled before each check, so work posted from the background threads runs on the main
            // thread first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that is true on the first pass passes
            // even with a zero time-out.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Gives the background threads time before the next pass.
            Thread.sleep(20);
        }
    }

    /** The activity the given one started last, created, started and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Robolectric hands out each started intent once, so following twice needs two starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + " to start, got " + next,
                next != null && cls.getName().equals(next.getComponent().getClassName()));
        // Built with the very intent that was started, so its extras reach the new screen.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Launches LogoActivity and follows it to the main screen. */
    public static MainActivity startToMain() throws Exception {
        standIn();
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleUntil("the logo to finish", 20000, () -> logo.isFinishing());
        return follow(logo, MainActivity.class);
    }

    /**
     * Unchecked: the caller's target type decides the cast, and a wrong type fails with
     * ClassCastException at that point.
     */
    public static <T> T app() {
        return (T) RuntimeEnvironment.getApplication();
    }
}
