/*
 * Single-method callback that is handed an AdvertisementProperties object through ADLoaded.
 */
package com.bravator.sdk.service;

import com.bravator.sdk.model.AdvertisementProperties;

public interface ADCallback {
    void ADLoaded(AdvertisementProperties ap);
}
