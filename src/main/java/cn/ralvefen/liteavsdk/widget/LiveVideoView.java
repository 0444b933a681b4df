/*
 * Frame layout that creates its own TXCloudVideoView in code and fills itself with it, so layouts
 * can declare this view and callers can reach the player surface through getVideoView.
 */
package cn.ralvefen.liteavsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 一路直播的画面，内含TXCloudVideoView
 */
public class LiveVideoView extends FrameLayout {

    private final TXCloudVideoView mVideoView;

    public LiveVideoView(Context context) {
        this(context, null);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        // The shorter constructors chain to the three-argument one, so the child view is added
        // whichever constructor is used.
        this(context, attrs, 0);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVideoView = new TXCloudVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }
}
