/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePusher (LiteAV SDK, not served here).
 * Nothing is captured or sent: the pusher records its settings and whether it pushes, and to where.
 */
package com.tencent.rtmp;

import android.content.Context;

public class TXLivePusher {

    private final Context mContext;
    private TXLivePushConfig mConfig;
    private int mVideoQuality;
    private boolean mAdjustBitrate;
    private boolean mAdjustResolution;
    private String mPushUrl;
    private boolean mPushing;
    private boolean mPaused;

    public TXLivePusher(Context context) {
        mContext = context;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        mVideoQuality = quality;
        mAdjustBitrate = adjustBitrate;
        mAdjustResolution = adjustResolution;
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    /**
     * @return 0: the push started
     */
    public int startPusher(String pushUrl) {
        mPushUrl = pushUrl;
        mPushing = true;
        mPaused = false;
        return 0;
    }

    public void pausePusher() {
        if (mPushing) {
            mPaused = true;
        }
    }

    public void resumePusher() {
        mPaused = false;
    }

    public void stopPusher() {
        mPushing = false;
        mPaused = false;
    }
}
