/*
 * Pairs a PlayItemImpl player with an audio-only TXLivePusher on one video view, so the item
 * either plays or pushes. tryPush stops playback before it pushes, and tryPlay refuses while
 * mIsPush is set. tryStopPush ends the push and replays the URL held in mPlayUrl. onPause,
 * onResume and onDestroy call the push half first, then the play half. Push state is kept in
 * mIsPush and mIsPausePush, and the target URL in mPushUrl.
 */
package com.peltarel.wawalaile.txlive;

import android.os.Bundle;
import android.text.TextUtils;

import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.liteavsdk.LiveUrlWarpper;
import cn.ralvefen.liteavsdk.play.PlayItemImpl;
import cn.ralvefen.liteavsdk.push.PushItem;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXAudioItem extends PlayItemImpl<TXAudioItem> implements PushItem {

    private final TXLivePusher mLivePusher;
    private final TXLivePushConfig mLivePushConfig;

    private boolean mToSetMute;//设置为静音
    private String mPushUrl;

    private boolean mIsPush;
    private boolean mIsPausePush;//暂停推流

    public TXAudioItem(TXCloudVideoView videoView) {
        super(videoView);
        mLivePusher = new TXLivePusher(videoView.getContext());
        mLivePushConfig = new TXLivePushConfig();
        // Audio-only mode is set on the config before setConfig hands that config to the pusher.
        mLivePushConfig.enablePureAudioPush(true);

        mLivePusher.setVideoQuality(5, false, false);
        mLivePusher.setConfig(mLivePushConfig);
    }

    public void onPause() {
        pausePush();
        pausePlay();
    }

    public void onResume() {
        resumePush();
        resumePlay();
    }

    public void onDestroy() {
        destroyPush();

        destroyPlay();
    }

    public void tryPlay(String playUrl) {
        final String wrapUrl = LiveUrlWarpper.wrapUrl(playUrl);
        LogPlus.w("播放url=" + wrapUrl);
        // Starts only when idle, not pushing, and the wrapped URL is non-empty. The URL is logged
        // before the check, so a rejected attempt is logged too.
        if (mIsPlay == false && !mIsPush && !TextUtils.isEmpty(wrapUrl)) {
            startPlay(wrapUrl);
        }
    }

    public void restartPlay() {
        // Restarts only when nothing is playing, and reuses the last URL stored in mPlayUrl.
        if (mIsPlay == false) {
            if (!TextUtils.isEmpty(mPlayUrl)) {
                startPlay(mPlayUrl);
            }
        }
    }

    public void tryPush(String pushUrl) {
        final String wrapUrl = LiveUrlWarpper.wrapUrl(pushUrl);
        if (!TextUtils.isEmpty(wrapUrl)) {
            //先停止播放
            stopPlay(true);
            // startPush calls stopPush first, so calling tryPush again moves the pusher to the new
            // URL.
            startPush(wrapUrl);
        }
    }

    public void tryStopPush() {
        stopPush();
        restartPlay();
    }

    @Override
    public void startPush(String pushUrl) {
        // Clearing mIsPush first means an empty URL leaves the item in the not-pushing state.
        stopPush();
        if (!TextUtils.isEmpty(pushUrl)) {
            mIsPush = true;
            mPushUrl = pushUrl;
            mLivePusher.startPusher(pushUrl);
        }
    }

    @Override
    public void resumePush() {
        // Resumes only after a pause while a push is still active. Once stopPush clears mIsPush, a
        // paused push cannot be resumed.
        if (!TextUtils.isEmpty(mPushUrl) && mIsPausePush && mIsPush) {
            mIsPausePush = false;
            mLivePusher.resumePusher();
        }
    }

    @Override
    public void pausePush() {
        // Setting mIsPausePush here is what lets resumePush later pass its check.
        if (!TextUtils.isEmpty(mPushUrl) && mIsPush) {
            mIsPausePush = true;
            mLivePusher.pausePusher();
        }
    }

    @Override
    public void stopPush() {
        // mPushUrl and mIsPausePush are kept. mIsPush alone decides whether pause and resume do
        // anything.
        mIsPush = false;
        mLivePusher.stopPusher();
    }

    @Override
    public void destroyPush() {
        stopPush();
    }

    @Override
    protected TXAudioItem getThis() {
        return this;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        super.onPlayEvent(event, param);
    }

    @Override
    protected void receivePlayEvent(int event) {
        // On a disconnect or end of stream, mIsPlay is cleared first. That lets restartPlay pass
        // its idle check and replay mPlayUrl after stopPlay has torn the old session down.
        switch (event) {
            //网络环境不理想
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                mIsPlay = false;
                stopPlay(hideViewOnStop());
                restartPlay();
                break;
        }
    }
}
