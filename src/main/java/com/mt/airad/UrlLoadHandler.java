/*
 * Turns each message into a page load: the message object is an ad item map, a new web view is
 * taken from AdManager.nextWebView and kept as pendingWebView, and it then loads the item's HN
 * followed by its BU.
 */
package com.mt.airad;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class UrlLoadHandler extends Handler {
    private AdManager adManager;

    UrlLoadHandler(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        HashMap idItem = (HashMap) msg.obj;
        this.adManager.pendingWebView = AdManager.nextWebView(this.adManager);
        this.adManager.pendingWebView.loadUrl((String) idItem.get("HN") + ((String) idItem.get("BU")));
    }
}
