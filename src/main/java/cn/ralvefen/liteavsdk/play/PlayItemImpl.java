/*
 * Wraps one TXLivePlayer bound to a video view and tracks the playing and paused states, so pause
 * and resume only act in the matching state. Player events first pass through receivePlayEvent,
 * which subclasses can extend, and are then forwarded to the optional listener together with the
 * item and its address. The self-typed parameter lets getThis hand listeners the concrete
 * subclass.
 */
package cn.ralvefen.liteavsdk.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 一路直播的播放: 包装TXLivePlayer，记录播放状态，把事件转给TXLivePlayListener
 *
 * @param <T> 子类自身
 */
public abstract class PlayItemImpl<T extends PlayItemImpl<T>> implements ITXLivePlayListener {

    protected final TXCloudVideoView mVideoView;
    protected final TXLivePlayer mLivePlayer;
    protected boolean mIsPlay;
    protected String mPlayUrl;
    private boolean mIsPause;
    private TXLivePlayListener<T> mTXLivePlayListener;

    public PlayItemImpl(TXCloudVideoView videoView) {
        mVideoView = videoView;
        mLivePlayer = new TXLivePlayer(videoView.getContext());
        mLivePlayer.setPlayerView(videoView);
        mLivePlayer.setPlayListener(this);
    }

    protected abstract T getThis();

    /**
     * @return 停止播放时是否隐藏画面
     */
    protected boolean hideViewOnStop() {
        return false;
    }

    public void startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        if (mIsPlay) {
            // Restarting while already playing stops the current stream first and leaves the view
            // visible.
            stopPlay(false);
        }
        mPlayUrl = playUrl;
        mVideoView.setVisibility(View.VISIBLE);
        // The play flag is set only when the player returns 0; any other result leaves the item
        // stopped, so pause and resume become no-ops.
        mIsPlay = mLivePlayer.startPlay(playUrl, getPlayType(playUrl)) == 0;
        mIsPause = false;
    }

    public void stopPlay(boolean hideView) {
        mLivePlayer.stopPlay(true);
        mIsPlay = false;
        mIsPause = false;
        if (hideView) {
            mVideoView.setVisibility(View.INVISIBLE);
        }
    }

    public void pausePlay() {
        if (mIsPlay && !mIsPause) {
            mLivePlayer.pause();
            mIsPause = true;
        }
    }

    public void resumePlay() {
        if (mIsPlay && mIsPause) {
            mLivePlayer.resume();
            mIsPause = false;
        }
    }

    public void destroyPlay() {
        stopPlay(false);
        mLivePlayer.setPlayListener(null);
        mTXLivePlayListener = null;
    }

    public void setMute(boolean mute) {
        mLivePlayer.setMute(mute);
    }

    public void setTXLivePlayListener(TXLivePlayListener<T> listener) {
        mTXLivePlayListener = listener;
    }

    /**
     * 子类处理播放事件，默认断网或播放结束时停止
     */
    protected void receivePlayEvent(int event) {
        switch (event) {
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // By default playback stops on a network disconnect or at the end of the stream;
                // the view is hidden only if a subclass overrides hideViewOnStop to return true.
                stopPlay(hideViewOnStop());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Internal handling runs before the listener, so on those two events the listener already
        // sees the item stopped; mPlayUrl is kept after a stop, so listeners still receive the
        // address.
        receivePlayEvent(event);
        if (mTXLivePlayListener != null) {
            mTXLivePlayListener.onPlayEvent(getThis(), mPlayUrl, event, param);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        if (mTXLivePlayListener != null) {
            mTXLivePlayListener.onNetStatus(getThis(), mPlayUrl, status);
        }
    }

    private static int getPlayType(String playUrl) {
        if (playUrl.startsWith("rtmp://")) {
            return TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        }
        return TXLivePlayer.PLAY_TYPE_LIVE_FLV;
    }
}
