package com.bravator.sdk.service;

import com.bravator.sdk.model.AdvertisementProperties;
import com.bravator.sdk.protocol.entity.WQAdEntity;

/**
 * Hands each finished ad from the protocol to the caller's ADCallback.
 */
public class ADCommunicator {

    private final ADCallback callback;

    public ADCommunicator(ADCallback callback) {
        // callback is not checked here; a null one fails only when a valid ad arrives.
        this.callback = callback;
    }

    /** An ad that timed out before it was complete is not handed on. */
    public void getAdComplete(WQAdEntity entity) {
        if (entity.isValidAd())
            callback.ADLoaded(new AdvertisementProperties(entity.getAdProperty(), entity.getAdImageList()));
    }
}
