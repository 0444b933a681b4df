/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.view.AVRootView (iLive SDK, not served here).
 * A plain view group holding the AVVideoView sub-views the game uses (two: its cameras are bound
 * to indexes 0 and 1). Sub-view 0 fills the root; the others are laid out at the sub margins, sub
 * size (the root's size when not set) and sub padding. Binding only records which stream id a
 * sub-view shows; swapping exchanges the two bound ids. The sub-views exist from the start, so the
 * sub-view-created listener is called (on the main thread) as soon as it is set.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AVRootView extends ViewGroup {

    /** Told once the sub-views exist. */
    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private static final int SUB_VIEW_COUNT = 2;

    private final AVVideoView[] mSubViews = new AVVideoView[SUB_VIEW_COUNT];
    private final int[] mBoundTypes = new int[SUB_VIEW_COUNT];

    private int mGravity;
    private boolean mLocalFullScreen;
    private boolean mAutoOrientation = true;
    private int mSubMarginX;
    private int mSubMarginY;
    private int mSubPadding;
    private int mSubWidth;
    private int mSubHeight;
    private onSubViewCreatedListener mSubCreatedListener;

    public AVRootView(Context context) {
        super(context);
        createSubViews();
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSubViews();
    }

    private void createSubViews() {
        for (int i = 0; i < SUB_VIEW_COUNT; i++) {
            mSubViews[i] = new AVVideoView(getContext());
            addView(mSubViews[i]);
        }
    }

    /** Kept only: where the small sub-views gather. */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setLocalFullScreen(boolean localFullScreen) {
        mLocalFullScreen = localFullScreen;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        mAutoOrientation = autoOrientation;
    }

    public void setSubMarginX(int marginX) {
        mSubMarginX = marginX;
        requestLayout();
    }

    public void setSubMarginY(int marginY) {
        mSubMarginY = marginY;
        requestLayout();
    }

    public void setSubPadding(int padding) {
        mSubPadding = padding;
        requestLayout();
    }

    public void setSubWidth(int width) {
        mSubWidth = width;
        requestLayout();
    }

    public void setSubHeight(int height) {
        mSubHeight = height;
        requestLayout();
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        mSubCreatedListener = listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mSubCreatedListener != null) {
                    mSubCreatedListener.onSubViewCreated();
                }
            }
        });
    }

    /**
     * @return the sub-view at index, or null past the last one
     */
    public AVVideoView getViewByIndex(int index) {
        if (index < 0 || index >= SUB_VIEW_COUNT) {
            return null;
        }
        return mSubViews[index];
    }

    /**
     * Shows the stream of the user id in the sub-view at index.
     *
     * @return false when there is no sub-view at index
     */
    public boolean bindIdAndView(int index, int type, String id) {
        if (index < 0 || index >= SUB_VIEW_COUNT) {
            return false;
        }
        mBoundTypes[index] = type;
        mSubViews[index].setIdentifier(id);
        return true;
    }

    /**
     * Exchanges the streams shown by two sub-views.
     *
     * @return false when either index has no sub-view
     */
    public boolean swapVideoView(int index1, int index2) {
        if (index1 < 0 || index1 >= SUB_VIEW_COUNT || index2 < 0 || index2 >= SUB_VIEW_COUNT) {
            return false;
        }
        int type = mBoundTypes[index1];
        mBoundTypes[index1] = mBoundTypes[index2];
        mBoundTypes[index2] = type;
        String id = mSubViews[index1].getIdentifier();
        mSubViews[index1].setIdentifier(mSubViews[index2].getIdentifier());
        mSubViews[index2].setIdentifier(id);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < SUB_VIEW_COUNT; i++) {
            int w = i == 0 ? width : subWidth(width);
            int h = i == 0 ? height : subHeight(height);
            mSubViews[i].measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < SUB_VIEW_COUNT; i++) {
            View child = mSubViews[i];
            int x = 0;
            int y = 0;
            if (i > 0) {
                x = mSubMarginX + (i - 1) * (child.getMeasuredWidth() + mSubPadding);
                y = mSubMarginY;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private int subWidth(int rootWidth) {
        return mSubWidth > 0 ? Math.min(mSubWidth, rootWidth) : rootWidth;
    }

    private int subHeight(int rootHeight) {
        return mSubHeight > 0 ? Math.min(mSubHeight, rootHeight) : rootHeight;
    }
}
