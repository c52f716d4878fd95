package cn.ralvotor.ad.device;

import android.content.res.Resources;

public final class AdController {

    /** The ad text colour the server asked for; 0 keeps the default. */
    public static int adTextColor;

    private static AdController instance;

    /** Times the banner came back on screen after a landing view closed. */
    public int shows;

    private AdController() {
    }

    /**
     * Created lazily on the first call, then shared by every later caller.
     */
    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public static int getScreenHeight() {
        // Built from the system resources, so it does not depend on any Context. The value is the
        // display height in pixels.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public void show() {
        shows++;
    }
}
