/*
 * Click-tracking send states for banner, button and full-screen clicks, plus idle.
 */
package com.ixrilix.android.ads;

/*
 * 多个点击追踪状态
 */
public enum ClickTrackStatus {
    ESendClkTrack,
    ESendThdClkTrack,
    ESendBtnClkTrack,
    ESendBtnThdClkTrack,
    ESendFullScreenClkTrack,
    ESendFullScreenThdClkTrack,
    EIdle;
}
