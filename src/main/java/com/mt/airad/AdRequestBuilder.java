package com.mt.airad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.UUID;

/**
 * Gathers the fields of the online request: the main ones (app ID AI, install ID SID, SDK version
 * SV and platform SA, cached skin version FV, connection CA) and the device ones (screen height SH
 * and width SW, app name AN and version AV, device ID D, model SM, operator O, system SY and its
 * version V, package name PN). Every value is a string, never null.
 */
final class AdRequestBuilder
{
    private Activity activity;
    private AdPreferenceStore store;

    protected AdRequestBuilder(AirAD airAD)
    {
        this.activity = airAD.activity;
        this.store = AdPreferenceStore.getInstance(this.activity);
        TelephonyManager telephonyManager = (TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Static, so the last builder made sets it for all; a missing or locked SIM leaves it
        // false.
        AdConfig.simCardAvailable = telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    protected static boolean hasPermission(Context context, String permission)
    {
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        // Logged, not thrown, so callers fall back to an empty value.
        AdLog.logMissingPermission(permission);
        return false;
    }

    private static String text(Object value)
    {
        return value == null ? "" : value.toString();
    }

    // One ID per installation, made on first use and kept in the preferences.
    private String installId()
    {
        // Cached in a static, so the preferences are read once per process.
        if (AdConfig.cachedSid == null)
        {
            AdConfig.cachedSid = this.store.getString("SID");
            // An empty stored value means no ID has been made yet.
            if (AdConfig.cachedSid.length() == 0)
            {
                AdConfig.cachedSid = UUID.randomUUID().toString();
                // Stored so the same ID is sent after restarts.
                this.store.put("SID", AdConfig.cachedSid);
            }
        }
        return AdConfig.cachedSid;
    }

    private String connection()
    {
        // Without ACCESS_NETWORK_STATE, getActiveNetworkInfo throws, so CA is sent empty instead.
        if (!hasPermission(this.activity, "android.permission.ACCESS_NETWORK_STATE"))
        {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null)
        {
            return "";
        }
        // wifi, or the mobile access point name
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : text(info.getExtraInfo());
    }

    /**
     * A new map each call, so CA and O reflect the moment of the request.
     */
    protected final HashMap buildParams()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AI", text(AdConfig.appId));
        params.put("SID", installId());
        params.put("SV", "1.2");
        params.put("SA", "android");
        params.put("FV", this.store.getString("FV"));
        params.put("CA", connection());

        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        // Pixels of the activity's display metrics, e.g. "1920" and "1080" on a 1080 by 1920
        // portrait screen.
        params.put("SH", String.valueOf(metrics.heightPixels));
        params.put("SW", String.valueOf(metrics.widthPixels));
        PackageManager pm = this.activity.getPackageManager();
        params.put("AN", text(this.activity.getApplicationInfo().loadLabel(pm)));
        String version = "";
        try
        {
            version = text(pm.getPackageInfo(this.activity.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        // An unknown package leaves AV empty.
        params.put("AV", version);
        // A null ANDROID_ID is sent as "".
        params.put("D", text(Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID)));
        params.put("SM", text(Build.MODEL));
        TelephonyManager telephonyManager = (TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("O", telephonyManager == null ? "" : text(telephonyManager.getNetworkOperatorName()));
        params.put("SY", "Android");
        params.put("V", text(Build.VERSION.RELEASE));
        params.put("PN", this.activity.getPackageName());
        return params;
    }
}
