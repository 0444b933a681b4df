/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePushConfig (LiteAV SDK, not served here).
 * The settings of a TXLivePusher; only kept.
 */
package com.tencent.rtmp;

public class TXLivePushConfig {

    boolean mPureAudioPush;

    /** Push sound only, no camera picture. */
    public void enablePureAudioPush(boolean enable) {
        mPureAudioPush = enable;
    }
}
