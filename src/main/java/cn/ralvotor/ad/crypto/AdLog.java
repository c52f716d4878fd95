package cn.ralvotor.ad.crypto;

import android.util.Log;

/**
 * Every message goes out under one tag. A null message is logged as the text "null", not skipped.
 */
public final class AdLog {

    private static final String TAG = "AdItem";

    private AdLog() {
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
