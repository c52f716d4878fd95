/*
 * Holds process-wide SDK settings in static fields, plus one lazily created shared instance that
 * tracks a stack of AirAD views and a queue of pending ad results. push, current and pop keep the
 * top entry as the view of the activity in front, and replace it instead of stacking when the same
 * activity class pushes again. setPending supplies a result list that takeResult drains from the
 * front.
 */
package com.mt.airad;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class AdConfig {
    protected static String cachedSid = null;
    protected static String appId = null;
    private static AdConfig instance = null;
    @SuppressWarnings("rawtypes")
    private ArrayList activityStack = new ArrayList();
    @SuppressWarnings("rawtypes")
    private List pendingResults = null;
    /**
     * Encoded endpoint strings; each equals the value AdServerClient.endpointToken returns for the
     * matching request type.
     */
    private String adToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTrDrSGf-LNX8=";
    private String onlineToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTsAlr8d8U7mM=";
    protected static boolean loaded = false;
    private String locationToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTtAgNfSJrXwMjlUd0zZ7BTAjldlM56kJ7";
    private String longLatToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTtAgNfSJrXwOfNsEYmx4x_w==";
    protected static int requestTimeout = 20000;
    private String adShowToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTnvQwvzqbC3oI5XZTOepCew==";
    private String bannerShowToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQT_tuBtBw0dU7UW3rCFqLK0g==";
    protected static Bitmap bannerBgBitmap;
    protected static float minLocationChange = 0.5f;
    protected static Bitmap bannerFgBitmap;
    protected static Bitmap adCornerBitmap;
    protected static Bitmap closeBitmap;
    protected static boolean simCardAvailable = false;
    protected boolean enabled = false;
    private String adShowFinishedToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTrgLfKsKBJDb-ECj5LVLgYw==";
    protected static boolean debugMode = false;
    protected String sdkPath = ".airAD/1.2/";
    protected final String[] resourceNames = new String[]{"close", "banner_bg", "banner_fg", "ad_conner"};

    /**
     * The first call creates the instance, and each later call returns that same object.
     */
    protected static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    protected HashMap lastLocation = null;
    protected int bannerTimeout = 15000;
    protected int retryInterval = 8000;
    protected int adTimeout = 10000;

    // Replaces the top entry when it belongs to the same activity class, otherwise pushes a new one.
    @SuppressWarnings("unchecked")
    protected final boolean push(AirAD adView) {
        boolean retValue = false;
        int stackSize = this.activityStack.size();
        // Entries are compared by the getLocalClassName of their activities, so two instances of
        // one activity class share a slot; the method returns true only when the stack grew.
        if (stackSize == 0 || !((AirAD) this.activityStack.get(stackSize - 1)).activity.getLocalClassName().equals(adView.activity.getLocalClassName())) {
            this.activityStack.add(adView);
            retValue = true;
        } else {
            this.activityStack.set(stackSize - 1, adView);
        }
        return retValue;
    }

    /**
     * Peeks at the top entry without removing it; returns null on an empty stack.
     */
    protected final AirAD current() {
        return this.activityStack.size() == 0 ? null : (AirAD) this.activityStack.get(this.activityStack.size() - 1);
    }

    // Returns whether entries remain after removing the top one.
    protected final boolean pop() {
        boolean retValue = true;
        if (this.activityStack.size() == 0) {
            retValue = false;
        } else {
            this.activityStack.remove(this.activityStack.size() - 1);
            // Also false when the removal emptied the stack, e.g. popping a one-entry stack
            // returns false.
            if (this.activityStack.size() == 0) {
                retValue = false;
            }
        }
        return retValue;
    }

    protected final void clear() {
        this.activityStack.clear();
    }

    /**
     * Keeps the given list itself, so takeResult removes entries from the caller's list.
     */
    protected final void setPending(List idList) {
        this.pendingResults = idList;
    }

    @SuppressWarnings("unchecked")
    protected final HashMap takeResult() {
        // A null list is replaced by an empty one, so taking before any setPending returns null
        // rather than failing.
        if (this.pendingResults == null) {
            this.pendingResults = new ArrayList();
        }
        // Removes from index 0, so results come out in the order they were listed.
        return this.pendingResults.size() == 0 ? null : (HashMap) this.pendingResults.remove(0);
    }
}
