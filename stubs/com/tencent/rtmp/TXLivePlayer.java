/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePlayer (LiteAV SDK, not served here).
 * No stream is fetched or decoded: the player view keeps its placeholder. startPlay succeeds and
 * raises PLAY_EVT_CONNECT_SUCC, then PLAY_EVT_PLAY_BEGIN, to the listener on the main thread
 * (dropped if the play is stopped first); the other calls only record the state.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    /** Play type of an rtmp:// live address. */
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    /** Play type of an http(s) .flv live address. */
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Context mContext;
    private TXCloudVideoView mPlayerView;
    private ITXLivePlayListener mPlayListener;
    private String mPlayUrl;
    private int mPlayType;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mMute;
    /** Counts the plays; events of an earlier play are dropped. */
    private int mPlaySerial;

    public TXLivePlayer(Context context) {
        mContext = context;
    }

    public void setPlayerView(TXCloudVideoView playerView) {
        mPlayerView = playerView;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mPlayListener = listener;
    }

    /**
     * @return 0: the play started
     */
    public int startPlay(String playUrl, int playType) {
        mPlayUrl = playUrl;
        mPlayType = playType;
        mPlaying = true;
        mPaused = false;
        final int serial = ++mPlaySerial;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                raise(serial, TXLiveConstants.PLAY_EVT_CONNECT_SUCC);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                raise(serial, TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
            }
        });
        return 0;
    }

    private void raise(int serial, int event) {
        if (serial != mPlaySerial || !mPlaying || mPlayListener == null) {
            return;
        }
        mPlayListener.onPlayEvent(event, new Bundle());
    }

    /**
     * @param clearLastFrame whether the view drops the last frame (it shows the placeholder anyway)
     * @return 0
     */
    public int stopPlay(boolean clearLastFrame) {
        mPlaying = false;
        mPaused = false;
        mPlaySerial++;
        return 0;
    }

    public void pause() {
        if (mPlaying) {
            mPaused = true;
        }
    }

    public void resume() {
        mPaused = false;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    /** True between startPlay and stopPlay, unless paused. */
    public boolean isPlaying() {
        return mPlaying && !mPaused;
    }
}
