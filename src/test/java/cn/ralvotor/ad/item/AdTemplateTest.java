package cn.ralvotor.ad.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotor.ad.device.AdController;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTemplateTest {

    static final String SITE = "http://item-ads.example.com/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * adTextColor is static, so a colour set by one test would leak into the next; 0 restores the
     * unset state.
     */
    @After
    public void resetColour() {
        AdController.adTextColor = 0;
    }

    /**
     * Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private TextView adText(String... kv) {
        TextAdTemplate t = new TextAdTemplate();
        t.applyParams(app, params(kv));
        return (TextView) ((RelativeLayout) t.createView(app)).getChildAt(0);
    }

    @Test
    public void textTemplateShowsTheAdText() {
        TextView text = adText("c", "Read the morning news", "fs", "16");
        // The 21-character text is expected cut to its first 20 characters.
        assertEquals("Read the morning new", text.getText().toString());
        // getTextSize is in pixels, and the default test density makes it equal the fs value.
        assertEquals(16f, text.getTextSize(), 0.01);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
    }

    @Test
    public void textTemplateParameters() {
        assertEquals("short", adText("c", "  short  ").getText().toString());
        assertEquals("", adText().getText().toString());
        assertEquals(14f, adText("c", "x").getTextSize(), 0.01);
        // An fs of "0" falls back to 14, the same as giving no fs.
        assertEquals(14f, adText("c", "x", "fs", "0").getTextSize(), 0.01);
        assertEquals(Typeface.BOLD_ITALIC, adText("fa", "bi").getTypeface().getStyle());
        assertEquals(Typeface.ITALIC, adText("fa", "i").getTypeface().getStyle());
        AdController.adTextColor = Color.RED;
        assertEquals(Color.RED, adText("c", "x").getCurrentTextColor());
        assertNull(new BlankAdTemplate().createView(app));
    }

    /**
     * Each test compares counts with a reading it takes first, so requests logged earlier do not
     * matter.
     */
    private int fetches(StandInWebServer server, String path) {
        int n = 0;
        for (String r : server.requests) if (r.equals("GET " + SITE + path)) n++;
        return n;
    }

    private ImageView imageAd(String source) {
        ImageAdTemplate t = new ImageAdTemplate();
        t.applyParams(app, params("s", source));
        return (ImageView) t.createView(app);
    }

    @Test
    public void imageTemplateDownloadsOnceThenUsesTheCache() throws Exception {
        StandInWebServer server = StandInWebServer.start();
        int before = fetches(server, "pics/banner.png");
        // The second pass must be served from the cache, so the count stays at before + 1.
        for (int i = 0; i < 2; i++) {
            ImageView view = imageAd(SITE + "pics/banner.png");
            // 320 is the width of the picture the server sends.
            assertEquals(320, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            assertEquals(before + 1, fetches(server, "pics/banner.png"));
        }
    }

    @Test
    public void cacheKeyIsThePictureFileName() throws Exception {
        StandInWebServer server = StandInWebServer.start();
        imageAd(SITE + "pics/banner.png");
        int other = fetches(server, "other/banner.png");
        // the same file name elsewhere is taken from the cache
        assertEquals(320, ((BitmapDrawable) imageAd(SITE + "other/banner.png").getDrawable()).getBitmap().getWidth());
        assertEquals(other, fetches(server, "other/banner.png"));
        // a picture the server lacks is not cached: no view, and the next try asks again
        int missing = fetches(server, "pics/missing.png");
        assertNull(imageAd(SITE + "pics/missing.png"));
        assertNull(imageAd(SITE + "pics/missing.png"));
        assertEquals(missing + 2, fetches(server, "pics/missing.png"));
        // a source without a path has no key
        assertNull(imageAd("banner.png"));
    }
}
