/*
 * Relays numbered messages to the listener of the AirAD it was built with, so the ad callbacks run
 * on this handler's thread; nothing happens while that listener is null.
 */
package com.mt.airad;

import android.os.Handler;
import android.os.Message;

final class AdCallbackHandler extends Handler {
    private AirAD adView;

    AdCallbackHandler(AirAD view) {
        this.adView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.adView.adListener != null) {
            // Codes 1 to 4 map to receive, receive failure, click and multi-ad dismiss; any other
            // code is ignored.
            switch (msg.what) {
                case 1:
                    adView.adListener.onAdBannerReceive();
                    break;
                case 2:
                    adView.adListener.onAdBannerReceiveFailed();
                    break;
                case 3:
                    adView.adListener.onAdBannerClicked();
                    break;
                case 4:
                    adView.adListener.onMultiAdDismiss();
                    break;
            }
        }
    }
}
