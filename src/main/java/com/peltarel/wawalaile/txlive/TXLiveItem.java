/*
 * Playback-only item on one video view. tryPlay starts only when idle and given a non-empty
 * wrapped URL. restartPlay stops and replays the stored URL, and the view is hidden on stop.
 */
package com.peltarel.wawalaile.txlive;

import android.text.TextUtils;

import cn.ralvefen.liteavsdk.LiveUrlWarpper;
import cn.ralvefen.liteavsdk.play.PlayItemImpl;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLiveItem extends PlayItemImpl<TXLiveItem> {

    public TXLiveItem(TXCloudVideoView videoView) {
        super(videoView);
    }

    @Override
    protected TXLiveItem getThis() {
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
     * Unlike tryPlay, this ignores mIsPlay, so it forces a fresh start even while playing.
     */
    public void restartPlay() {
        if (!TextUtils.isEmpty(mPlayUrl)) {
            stopPlay(true);
            startPlay(mPlayUrl);
        }
    }
}
