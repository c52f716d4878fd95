package com.ixrilix.android.ads;

/*
 * ContentView显示的内容类型
 */
public enum ContentMode {
    /**
     * ETXT, EIMG and EGIF match the text, still and animated kinds of AdModel.
     */
    ENONE,
    ETXT,
    EIMG,
    EGIF;
}
