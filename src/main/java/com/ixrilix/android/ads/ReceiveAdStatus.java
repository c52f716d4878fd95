/*
 * Steps of receiving, loading image material, sending tracking and refreshing an ad, plus idle.
 */
package com.ixrilix.android.ads;

/*
 * ReceiveAd status
 */
public enum ReceiveAdStatus {
    EReceiveAd,
    EGetFullScreenImgMaterial,
    EGetImgMaterial,
    ESendImpTrack,
    ESendThdImpTrack,
    ERefreshAd,
    ESendFullScreenImpTrack,
    ESendFullScreenThdImpTrack,
    EIdle;
}
