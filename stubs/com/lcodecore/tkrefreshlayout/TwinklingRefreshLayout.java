// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout 1.0.x):
// a FrameLayout around one content view. Pulling the content down at its top past a threshold (or
// startRefresh()) calls onRefresh; pulling it up at its bottom (or startLoadMore()) calls onLoadMore;
// finishRefreshing()/finishLoadmore() end those states.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

/**
 * One signed offset drives the layout: positive shows the header by that many px, negative shows
 * the footer, and applyOffset() moves the header, footer and content to match. A touch becomes a
 * pull when it moves vertically past the touch slop and the target view cannot scroll further that
 * way; the offset then follows half the finger travel, up to the maximum height. On release, a
 * pull past the threshold begins a refresh or load-more and calls the listener; a shorter one
 * animates back to zero. startRefresh() and startLoadMore() set the state at once but begin on a
 * posted runnable, which does nothing if a finish or another start came first, as each of these
 * bumps mStartToken. The header is reset once the layout is idle and the offset has settled at
 * zero.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    /** Finger travel to offset ratio while pulling. */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 250;

    private final int mTouchSlop;
    /** Pull-down distance that starts a refresh, and the header height while refreshing. */
    private final float mHeadHeight;
    private final float mMaxHeadHeight;
    /** Pull-up distance that starts a load-more, and the footer height while loading. */
    private final float mBottomHeight;
    private final float mMaxBottomHeight;

    private IHeaderView mHeader;
    private final FrameLayout mFooter;
    private View mTarget;
    private RefreshListenerAdapter mListener;

    private boolean mFloatRefresh;
    private boolean mEnableOverScroll = true;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;

    private int mState = IDLE;
    /** > 0: header shown by that many px; < 0: footer shown. */
    private float mOffset;
    private ValueAnimator mAnimator;
    /** Guards the posted start of startRefresh()/startLoadMore() against a finish in between. */
    private int mStartToken;

    private int mActivePointerId = -1;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs is only passed to FrameLayout: head and bottom heights and the enable flags are fixed
     * here, while the library's layout reads them from its own XML attributes.
     */
    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadHeight = 70 * density;
        mMaxHeadHeight = 150 * density;
        mBottomHeight = 60 * density;
        mMaxBottomHeight = 120 * density;

        mHeader = new ProgressLayout(context);

        mFooter = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        int size = (int) (32 * density + 0.5f);
        LayoutParams barLp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        barLp.topMargin = (int) ((mBottomHeight - size) / 2);
        mFooter.addView(bar, barLp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureDecorViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureDecorViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void ensureDecorViews() {
        View header = mHeader.getView();
        if (header.getParent() == null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxHeadHeight, Gravity.TOP));
        }
        if (mFooter.getParent() == null) {
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxBottomHeight, Gravity.BOTTOM));
        }
        applyOffset();
    }

    // ---------------------------------------------------------------- settings

    public void setHeaderView(IHeaderView headerView) {
        if (headerView == null || headerView == mHeader) {
            return;
        }
        View old = mHeader.getView();
        if (old.getParent() == this) {
            removeView(old);
        }
        mHeader = headerView;
        View header = headerView.getView();
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxHeadHeight, Gravity.TOP));
        if (mFooter.getParent() == null) {
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxBottomHeight, Gravity.BOTTOM));
        }
        if (mState == REFRESHING) {
            headerView.startAnim();
        }
        applyOffset();
    }

    /** true: the header floats over the content, which stays in place while pulling down. */
    public void setFloatRefresh(boolean floatRefresh) {
        mFloatRefresh = floatRefresh;
        applyOffset();
    }

    /** Over-scroll bounce after a fling; this stand-in never bounces, so the flag is only kept. */
    public void setEnableOverScroll(boolean enableOverScroll) {
        mEnableOverScroll = enableOverScroll;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    /** The view whose scroll position decides whether a drag is a pull (default: the content child). */
    public void setTargetView(View targetView) {
        mTarget = targetView;
    }

    // ---------------------------------------------------------------- states

    public void startRefresh() {
        if (mState == REFRESHING || mState == LOADING) {
            return;
        }
        mState = REFRESHING;
        final int token = ++mStartToken;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != mStartToken || mState != REFRESHING) {
                    return;
                }
                beginRefresh();
            }
        });
    }

    public void startLoadMore() {
        if (mState == REFRESHING || mState == LOADING) {
            return;
        }
        mState = LOADING;
        final int token = ++mStartToken;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != mStartToken || mState != LOADING) {
                    return;
                }
                beginLoadMore();
            }
        });
    }

    public void finishRefreshing() {
        if (mState == REFRESHING) {
            mState = IDLE;
            mStartToken++;
        }
        if (mState == IDLE && mOffset > 0) {
            animateTo(0);
        }
    }

    public void finishLoadmore() {
        if (mState == LOADING) {
            mState = IDLE;
            mStartToken++;
        }
        if (mState == IDLE && mOffset < 0) {
            animateTo(0);
        }
    }

    private void beginRefresh() {
        mState = REFRESHING;
        mHeader.startAnim();
        animateTo(mHeadHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void beginLoadMore() {
        mState = LOADING;
        animateTo(-mBottomHeight);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || findContent() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mActivePointerId = -1;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || findContent() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging) {
                    tryStartDrag(ev);
                    return true;
                }
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return true;
                }
                float y = ev.getY(index);
                float dy = (y - mLastY) * DRAG_RATE;
                mLastY = y;
                if (mState == PULLING_DOWN) {
                    mOffset = Math.max(0f, Math.min(mMaxHeadHeight, mOffset + dy));
                } else if (mState == PULLING_UP) {
                    mOffset = Math.max(-mMaxBottomHeight, Math.min(0f, mOffset + dy));
                }
                applyOffset();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                mActivePointerId = ev.getPointerId(index);
                mLastY = ev.getY(index);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                mActivePointerId = -1;
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mDragging = false;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            if (newIndex < ev.getPointerCount()) {
                mActivePointerId = ev.getPointerId(newIndex);
                mLastY = ev.getY(newIndex);
            }
        }
    }

    /** Starts a pull when the move is vertical and the target can't scroll further that way. */
    private void tryStartDrag(MotionEvent ev) {
        if (mState == REFRESHING || mState == LOADING) {
            return;
        }
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        int index = ev.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return;
        }
        float x = ev.getX(index);
        float y = ev.getY(index);
        float dx = x - mDownX;
        float dy = y - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        View target = mTarget != null ? mTarget : findContent();
        if (dy > 0 && mEnableRefresh && !canScroll(target, -1)) {
            mState = PULLING_DOWN;
        } else if (dy < 0 && mEnableLoadmore && !canScroll(target, 1)) {
            mState = PULLING_UP;
        } else {
            return;
        }
        mDragging = true;
        mLastY = y;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        if (mState == PULLING_DOWN) {
            if (mOffset >= mHeadHeight) {
                mStartToken++;
                beginRefresh();
            } else {
                mState = IDLE;
                animateTo(0);
            }
        } else if (mState == PULLING_UP) {
            if (-mOffset >= mBottomHeight) {
                mStartToken++;
                beginLoadMore();
            } else {
                mState = IDLE;
                animateTo(0);
            }
        }
    }

    /** Whether the view, or a visible scrolling view inside a plain layout, can scroll vertically. */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || !(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (canScroll(group.getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- offset

    private View findContent() {
        View header = mHeader.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            onOffsetSettled();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    onOffsetSettled();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void onOffsetSettled() {
        if (mState == IDLE && mOffset == 0) {
            mHeader.reset();
        }
    }

    private void applyOffset() {
        View header = mHeader.getView();
        float down = Math.max(mOffset, 0f);
        float up = Math.max(-mOffset, 0f);
        header.setTranslationY(down - mMaxHeadHeight);
        header.setVisibility(down > 0 ? View.VISIBLE : View.INVISIBLE);
        mFooter.setTranslationY(mMaxBottomHeight - up);
        mFooter.setVisibility(up > 0 ? View.VISIBLE : View.INVISIBLE);
        View content = findContent();
        if (content != null) {
            content.setTranslationY(mOffset > 0 ? (mFloatRefresh ? 0f : mOffset) : mOffset);
        }
        if (mState == PULLING_DOWN && down > 0) {
            mHeader.onPullingDown(down / mHeadHeight);
        }
    }
}
