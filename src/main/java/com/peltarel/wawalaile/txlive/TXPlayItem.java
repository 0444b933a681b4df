/*
 * Playback-only item like TXLiveItem that also carries an integer index fixed at construction.
 * tryPlay starts only when idle and given a non-empty wrapped URL. restartPlay stops the current
 * stream, hiding the view, and replays mPlayUrl.
 */
package com.peltarel.wawalaile.txlive;

import android.text.TextUtils;

import cn.ralvefen.liteavsdk.LiveUrlWarpper;
import cn.ralvefen.liteavsdk.play.PlayItemImpl;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXPlayItem extends PlayItemImpl<TXPlayItem> {

    /**
     * Set once in the constructor and read through getIndex; this class never uses it itself.
     */
    private int mIndex;

    public TXPlayItem(TXCloudVideoView videoView, int index){
        super(videoView);
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected TXPlayItem getThis() {
        return this;
    }

    public void tryPlay(String playUrl) {
        final String wrapUrl = LiveUrlWarpper.wrapUrl(playUrl);
        if (mIsPlay == false && !TextUtils.isEmpty(wrapUrl)) {
            startPlay(wrapUrl);
        }
    }

    @Override
    protected boolean hideViewOnStop() {
        return true;
    }

    /**
     * Does nothing when no URL has been stored. Otherwise it stops first even if playback is
     * already running, then starts again.
     */
    public void restartPlay() {
        if (!TextUtils.isEmpty(mPlayUrl)) {
            stopPlay(true);
            startPlay(mPlayUrl);
        }
    }
}
