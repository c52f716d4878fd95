package com.ixrilix.android.ads;

/*
 * 广告类型, from the type field of the ad server's reply
 */
public enum AdModel {
    /**
     * EAdGIF material is animated through GifEngine; JPG and PNG are plain bitmaps.
     */
    EAdNONE,
    EAdTXT,
    EAdJPG,
    EAdPNG,
    EAdGIF;
}
