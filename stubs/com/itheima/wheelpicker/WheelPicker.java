// Stand-in for com.itheima.wheelpicker.WheelPicker (the AigeStudio WheelPicker 1.1.x API under this package):
// a View showing a vertical list of items (each item's toString()), setVisibleItemCount rows high, that
// scrolls by drag and fling, snaps to an item, and reports the item it settles on. The package's
// committed R.java is not used: texts, sizes and colours are plain constants here.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of items: the scroll position mOffset, in px, is the single state that
 * drawing, touch and the Scroller share, and item i is centred when it equals i times mItemHeight.
 * Drags move mOffset directly and may overrun either end by one item. On release, a fast enough
 * move flings with its end snapped to an item; otherwise, or on cancel, the wheel animates to the
 * nearest item, and a tap scrolls to the row tapped. computeScroll copies the Scroller into
 * mOffset each frame, then settle() clamps and snaps it and calls the listener only when the
 * position changed. setData and setSelectedItemPosition move the wheel without calling the
 * listener.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int TEXT_COLOR = 0xFF888888;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int SNAP_DURATION = 250;

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private final int mItemHeight;
    private final int mMinWidth;

    private List<?> mData = new ArrayList<>();
    private int mVisibleItemCount = 7;
    private OnItemSelectedListener mListener;

    /** Scroll position in px; item i is centred when it equals i * mItemHeight. */
    private float mOffset;
    private int mSelected;
    private boolean mSettling;

    private VelocityTracker mTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes in attrs are never read, so XML cannot set text size, colours or
        // spacing here, unlike the library's WheelPicker, which reads them from its layout
        // attributes.
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(Math.max(1f, density));

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mItemHeight = (int) Math.ceil(fm.descent - fm.ascent + 16 * density);
        mMinWidth = (int) (60 * density);

        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    // ---------------------------------------------------------------- API

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Replaces the items and selects the first one (without calling the listener). */
    public void setData(List<?> data) {
        mScroller.forceFinished(true);
        mSettling = false;
        mData = data == null ? new ArrayList<>() : data;
        mSelected = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    /** Rows shown; an even count is raised by one so that the selected row sits in the middle. */
    public void setVisibleItemCount(int count) {
        int c = Math.max(1, count);
        mVisibleItemCount = c % 2 == 0 ? c + 1 : c;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    /** Jumps to the item at position (without calling the listener). */
    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mSettling = false;
        mSelected = clampPosition(position);
        mOffset = mSelected * mItemHeight;
        invalidate();
    }

    // ---------------------------------------------------------------- measure and draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = Math.max(mMinWidth, (int) Math.ceil(textWidth)) + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * mVisibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerY = top + (bottom - top) / 2f;
        float centerX = left + (right - left) / 2f;
        float half = Math.max(1f, (bottom - top) / 2f);

        canvas.drawLine(left, centerY - mItemHeight / 2f, right, centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(left, centerY + mItemHeight / 2f, right, centerY + mItemHeight / 2f, mLinePaint);
        if (mData.isEmpty()) {
            return;
        }

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int first = (int) Math.floor(mOffset / mItemHeight) - mVisibleItemCount / 2 - 1;
        int last = first + mVisibleItemCount + 2;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = Math.max(0, first); i <= last && i < mData.size(); i++) {
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / half);
            boolean centred = Math.abs(y - centerY) < mItemHeight / 2f;
            mPaint.setColor(centred ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            mPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            CharSequence text = TextUtils.ellipsize(String.valueOf(mData.get(i)), mPaint,
                    Math.max(0, right - left), TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), centerX, y + baselineShift, mPaint);
        }
        canvas.restore();
    }

    // ---------------------------------------------------------------- touch and scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    mDragging = true;
                } else {
                    mDragging = false;
                }
                mSettling = false;
                mDownY = mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float max = (mData.size() - 1) * mItemHeight;
                    mOffset = Math.max(-mItemHeight, Math.min(max + mItemHeight, mOffset - (y - mLastY)));
                    mLastY = y;
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mDragging) {
                    mTracker.computeCurrentVelocity(1000, mMaxFling);
                    float velocity = mTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        fling((int) -velocity);
                    } else {
                        scrollToOffset(snap(mOffset));
                    }
                } else {
                    // a tap on a row other than the middle one selects that row
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int delta = Math.round((event.getY() - centerY) / mItemHeight);
                    scrollToOffset(clampPosition(mSelected + delta) * mItemHeight);
                    performClick();
                }
                recycleTracker();
                mDragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                scrollToOffset(snap(mOffset));
                recycleTracker();
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void fling(int velocityY) {
        int max = (mData.size() - 1) * mItemHeight;
        mScroller.fling(0, Math.round(mOffset), 0, velocityY, 0, 0, 0, max);
        mScroller.setFinalY(snap(mScroller.getFinalY()));
        mSettling = true;
        postInvalidateOnAnimation();
    }

    private void scrollToOffset(int target) {
        mScroller.forceFinished(true);
        int start = Math.round(mOffset);
        mScroller.startScroll(0, start, 0, target - start, SNAP_DURATION);
        mSettling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mSettling) {
            settle();
        }
    }

    private void settle() {
        mSettling = false;
        if (mData.isEmpty()) {
            return;
        }
        int position = clampPosition(Math.round(mOffset / mItemHeight));
        mOffset = position * mItemHeight;
        invalidate();
        if (position != mSelected) {
            mSelected = position;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }

    private int snap(float offset) {
        return clampPosition(Math.round(offset / mItemHeight)) * mItemHeight;
    }

    private int clampPosition(int position) {
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    private void recycleTracker() {
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycleTracker();
        super.onDetachedFromWindow();
    }
}
