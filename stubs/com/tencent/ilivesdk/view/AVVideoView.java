/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.view.AVVideoView (iLive SDK, not served here).
 * One stream's view inside an AVRootView; it shows the placeholder of BaseVideoView and only
 * keeps its display settings.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;

public class AVVideoView extends BaseVideoView {

    private boolean mRotate;
    private boolean mLocalFullScreen;
    private BaseRenderMode mDiffDirectionRenderMode = BaseRenderMode.BLACK_TO_FILL;
    private BaseRenderMode mSameDirectionRenderMode = BaseRenderMode.BLACK_TO_FILL;

    public AVVideoView(Context context) {
        super(context);
    }

    /** Whether frames follow the sender's orientation. */
    public void setRotate(boolean rotate) {
        mRotate = rotate;
    }

    public void setLocalFullScreen(boolean localFullScreen) {
        mLocalFullScreen = localFullScreen;
    }

    /** Render mode when the frame and the view differ in orientation. */
    public void setDiffDirectionRenderMode(BaseRenderMode mode) {
        mDiffDirectionRenderMode = mode;
    }

    /** Render mode when the frame and the view share their orientation. */
    public void setSameDirectionRenderMode(BaseRenderMode mode) {
        mSameDirectionRenderMode = mode;
    }
}
