// Stand-in for com.youth.banner.Banner (youth Banner 1.4.x): a ViewPager of images, one per item,
// drawn through the ImageLoader, looping, turning every setDelayTime ms while attached, with dots
// for the current page and taps reported through OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final int DOT_SELECTED = 0xFFFFFFFF;
    private static final int DOT_NORMAL = 0x88FFFFFF;
    /** Copies of the item list laid end to end so the pager can keep turning one way. */
    private static final int LOOP_COPIES = 2000;

    private final BannerPager mPager;
    private final LinearLayout mDots;
    private final List<Object> mItems = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mDelayTime = 2000;
    private boolean mAttached;
    private boolean mTouching;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (mAttached && !mTouching && mItems.size() > 1 && isShown()) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
            scheduleTurn();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library's own XML attributes for Banner, such as delay time and indicator size or
     * drawables, are not read here; only FrameLayout's attributes reach super.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new BannerPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });

        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsLp.bottomMargin = dp(8);
        addView(mDots, dotsLp);
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        scheduleTurn();
        return this;
    }

    /** false: the user can't swipe pages (they still turn by themselves). */
    public Banner setViewPagerIsScroll(boolean isScroll) {
        mPager.mScrollable = isScroll;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Replaces the items, shows the first one and (re)starts turning. */
    public void update(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mPager.setAdapter(new BannerAdapter());
        int count = mItems.size();
        if (count > 1) {
            mPager.setCurrentItem(count * (LOOP_COPIES / 2), false);
        }
        buildDots();
        scheduleTurn();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        mHandler.removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            mHandler.removeCallbacks(mTurnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            scheduleTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scheduleTurn() {
        mHandler.removeCallbacks(mTurnPage);
        if (mAttached && mItems.size() > 1 && mDelayTime > 0) {
            mHandler.postDelayed(mTurnPage, mDelayTime);
        }
    }

    private int realPosition(int pagerPosition) {
        int count = mItems.size();
        return count == 0 ? 0 : pagerPosition % count;
    }

    private void buildDots() {
        mDots.removeAllViews();
        int count = mItems.size();
        if (count < 2) {
            return;
        }
        // Dots are always 6 dp ovals with 3 dp side margins and plain white fills, whereas the
        // library takes indicator size, margin and drawables from its XML attributes.
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mDots.addView(dot, lp);
        }
        updateDots();
    }

    private void updateDots() {
        int selected = realPosition(mPager.getCurrentItem());
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) mDots.getChildAt(i).getBackground();
            shape.setColor(i == selected ? DOT_SELECTED : DOT_NORMAL);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = mItems.size();
            return count > 1 ? count * LOOP_COPIES : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = realPosition(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(real);
                    }
                }
            });
            if (mImageLoader != null && real < mItems.size()) {
                mImageLoader.displayImage(container.getContext(), mItems.get(real), imageView);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A ViewPager whose swiping can be turned off. */
    private static class BannerPager extends ViewPager {

        boolean mScrollable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mScrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mScrollable && super.onTouchEvent(ev);
        }
    }
}
