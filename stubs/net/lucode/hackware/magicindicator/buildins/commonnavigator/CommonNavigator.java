// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator (MagicIndicator 1.x):
// a horizontal row of the adapter's title views with its indicator behind (or over) them. In adjust mode
// the titles share the width by weight; otherwise the row scrolls horizontally.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mIndicatorOnTop;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<PositionData> mPositions = new ArrayList<>();

    private int mSelected;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** true: the titles share the width by getTitleWeight; false: they wrap their text and scroll. */
    public void setAdjustMode(boolean adjustMode) {
        // Rebuilds the row at once here; in the library this setter only stores the mode, which is
        // read when the navigator is attached, so there a change after attaching has no effect.
        if (mAdjustMode != adjustMode) {
            mAdjustMode = adjustMode;
            build();
        }
    }

    /** true: the indicator is drawn over the titles instead of behind them. */
    public void setIndicatorOnTop(boolean indicatorOnTop) {
        if (mIndicatorOnTop != indicatorOnTop) {
            mIndicatorOnTop = indicatorOnTop;
            build();
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        // The row is built here at once; the library builds it when the navigator is attached to a
        // MagicIndicator. This stub has no data-set observer, so a change in the adapter's count
        // shows only after setAdapter is called again.
        build();
    }

    private void build() {
        removeAllViews();
        mTitles.clear();
        mPositions.clear();
        mScrollView = null;
        mTitleContainer = null;
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();

        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                            mAdapter.getTitleWeight(context, i));
                } else {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) title, lp);
            }
        }

        FrameLayout row = new FrameLayout(context);
        mIndicator = mAdapter.getIndicator(context);
        View indicatorView = mIndicator instanceof View ? (View) mIndicator : null;
        LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (indicatorView != null && !mIndicatorOnTop) {
            row.addView(indicatorView, fill);
        }
        row.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (indicatorView != null && mIndicatorOnTop) {
            row.addView(indicatorView, fill);
        }

        if (mAdjustMode) {
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (mSelected >= count) {
            mSelected = Math.max(0, count - 1);
        }
        applySelection();
        if (mIndicator != null) {
            mIndicator.onPageSelected(mSelected);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            // The text bounds are measured from any TextView here; the library asks titles that
            // implement IMeasurablePagerTitleView for them and otherwise uses the view's own
            // bounds.
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                float textWidth = tv.getPaint().measureText(String.valueOf(tv.getText()));
                int inner = v.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
                textWidth = Math.min(textWidth, inner);
                int contentLeft = data.left + tv.getPaddingLeft() + (int) ((inner - textWidth) / 2);
                data.contentLeft = contentLeft;
                data.contentRight = contentLeft + (int) textWidth;
            } else {
                data.contentLeft = data.left;
                data.contentRight = data.right;
            }
            mPositions.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(new ArrayList<>(mPositions));
        }
        if (changed) {
            scrollToSelected(false);
        }
    }

    // ---------------------------------------------------------------- page events

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        int count = mTitles.size();
        if (position >= 0 && position < count) {
            // Called without the library's left-to-right flag, which this stub's title interface
            // lacks.
            mTitles.get(position).onLeave(position, count, positionOffset);
        }
        if (position + 1 < count && positionOffset > 0f) {
            mTitles.get(position + 1).onEnter(position + 1, count, positionOffset);
        }
        if (mScrollView != null && position >= 0 && position < mPositions.size()) {
            PositionData a = mPositions.get(position);
            PositionData b = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
            float center = a.centerX() + (b.centerX() - a.centerX()) * positionOffset;
            mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
        }
    }

    public void onPageSelected(int position) {
        mSelected = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        applySelection();
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToSelected(true);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            applySelection();
        }
    }

    private void applySelection() {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            if (i == mSelected) {
                mTitles.get(i).onSelected(i, count);
            } else {
                mTitles.get(i).onDeselected(i, count);
            }
        }
    }

    private void scrollToSelected(boolean smooth) {
        if (mScrollView == null || mSelected < 0 || mSelected >= mPositions.size()) {
            return;
        }
        int x = (int) (mPositions.get(mSelected).centerX() - mScrollView.getWidth() / 2f);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }
}
