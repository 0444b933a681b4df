/*
 * Image view that reports press and release to one listener instead of click events. onTouchEvent
 * maps ACTION_DOWN to onDirectActionDown, and maps both ACTION_UP and ACTION_CANCEL to
 * onDirectActionUp, so a cancelled gesture still ends with a release callback. Each event is then
 * passed on to the base class. Click and long-click listeners are refused with a RuntimeException,
 * which leaves setOnDirectClickListener as the only way to react to touches.
 */
package com.peltarel.wawalaile.home.widget.longclick;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DirectionView extends AppCompatImageView {

    /**
     * Callback pair for one press; each call passes the view, so a single listener can serve
     * several of these views.
     */
    public interface OnDirectClickListener {
        void onDirectActionDown(DirectionView view);

        void onDirectActionUp(DirectionView view);
    }

    /**
     * Null until set; each callback is guarded, so without a listener touches only reach the base
     * class.
     */
    private OnDirectClickListener mOnDirectClickListener;

    public DirectionView(Context context) {
        this(context, null);
    }

    public DirectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (mOnDirectClickListener != null)
                    mOnDirectClickListener.onDirectActionDown(this);

                break;
            case MotionEvent.ACTION_UP:

                if (mOnDirectClickListener != null)
                    mOnDirectClickListener.onDirectActionUp(this);

                break;
            // Cancel counts as a release, so a held press still ends when a parent takes over the
            // gesture, such as a scrolling container.
            case MotionEvent.ACTION_CANCEL:
                if (mOnDirectClickListener != null)
                    mOnDirectClickListener.onDirectActionUp(this);

                break;
            default:
                break;
        }
        // If the base class returns false for ACTION_DOWN because the view is not clickable, no
        // later UP or CANCEL of that gesture reaches this method, so onDirectActionUp would not
        // fire.
        return super.onTouchEvent(event);
    }

    public void setOnDirectClickListener(OnDirectClickListener onDirectClickListener) {
        mOnDirectClickListener = onDirectClickListener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        throw new RuntimeException("Don't set OnClickListener to this view");
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        throw new RuntimeException("Don't set OnLongClickListener to this view");
    }
}
