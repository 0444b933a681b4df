/*
 * An adapter-backed ViewGroup that places children in equal-width columns, shaped like a
 * trapezoid. When the child count is not a multiple of the column count, the one short row goes at
 * the top or the bottom, and every row is centred horizontally. setAdapter registers an observer
 * whose change callback makes dataSetChanged rebuild all children from the adapter. Each child's
 * click is routed through this layout to OnItemClickListener. onMeasure sizes the view as tallest
 * child times rows, plus spacing and padding, and onLayout walks row by row using getColumnCount.
 * Column count, orientation and spacing can come from XML attributes.
 */
package com.peltarel.wawalaile.popups.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;

import com.peltarel.wawalaile.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A gridLayout
 */
public class GridLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Orientation values: TOP puts the short row first and BOTTOM puts it last.
     */
    public static final int TRAPEZOID_TOP = 0;
    public static final int TRAPEZOID_BOTTOM = 1;

    /**
     * Must stay positive, because measure, layout and getRowCount all divide by it.
     */
    private int mNumColumns = 4;
    private int mOrientation = TRAPEZOID_BOTTOM;

    private BaseAdapter mAdapter;
    private int mVerticalSpacing;
    private int mHorizontalSpacing;
    private OnItemClickListener mOnItemClickListener;
    private DataSetObserver mDataSetObserver;
    /**
     * Guards dataSetChanged against re-entering while it is rebuilding children.
     */
    private boolean mDataChanging = false;

    @Retention(RetentionPolicy.SOURCE)
    @interface TrapezoidOrientation {

    }

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeAttributeSet(context, attrs);
    }

    protected void initializeAttributeSet(Context context, AttributeSet attrs) {
        // In the layout editor, or when there are no attributes, the field defaults stay as they
        // are.
        if (context != null && attrs != null && !isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
            if (typedArray != null) {
                mOrientation = typedArray.getInt(R.styleable.GridLayout_trapezoidOrientation, mOrientation);
                mNumColumns = typedArray.getInt(R.styleable.GridLayout_android_numColumns, mNumColumns);
                mVerticalSpacing = typedArray.getDimensionPixelSize(R.styleable.GridLayout_android_verticalSpacing, mVerticalSpacing);
                mHorizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.GridLayout_android_horizontalSpacing, mHorizontalSpacing);

                // The TypedArray is returned to the pool once all four values have been read.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // Width comes from the parent spec (0 when UNSPECIFIED); the view never sizes its width to
        // its content.
        int widthSize = getDefaultSize(0, widthMeasureSpec);
        int heightSize = 0;
        // With no children the height is 0, and padding is not added.
        if (childCount == 0) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            int rowCount = getRowCount(childCount);
            int maxChildHeight = 0;
            // Example: width 1000, padding 20 on each side, spacing 10 and 4 columns gives (1000 -
            // 40 - 30) / 4 = 232, where integer division drops the half pixel.
            int childWidth = (widthSize - getPaddingLeft() - getPaddingRight() - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == null) continue;

                // The cast is valid because checkLayoutParams and generateLayoutParams keep
                // children on this class's MarginLayoutParams subtype.
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                // Only the height follows the child's own layout_height; the width is forced to
                // the exact column width.
                int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
            // 最高子项 × 行数
            heightSize = Math.max(heightSize, maxChildHeight * rowCount);
            // There are rowCount - 1 vertical gaps, so a single row adds no spacing.
            int rowSize = rowCount - 1;

            if (mVerticalSpacing > 0 && rowSize > 0) {// 行与行之间的间隙
                heightSize += mVerticalSpacing * rowSize;
            }

            // padding
            heightSize += getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        if (childCount == 0) return;
        final int rowCount = getRowCount(childCount);
        int nextTop = getPaddingTop();
        int nextLeft = getPaddingLeft();

        // columnMod is the size of the short row; 0 means every row is full.
        final int columnMod = childCount % mNumColumns;
        int position = 0;
        final int widthSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int totalHorizontalSpacing = mHorizontalSpacing * (mNumColumns - 1);
        // Recomputed the same way as in onMeasure, so every column slot matches each child's
        // measured width.
        final int childWidth = (widthSize - totalHorizontalSpacing) / mNumColumns;

        for (int row = 0; row < rowCount; row++) {
            final int columnCount = getColumnCount(rowCount, row, columnMod);

            // Example: inner width 960, childWidth 232, spacing 10. A 2-child row gets (960 - 464
            // - 10) / 2 = 243 px extra left offset, and a full 4-child row gets (960 - 928 - 30) /
            // 2 = 1 px.
            final int rowParentPadding = (widthSize - childWidth * columnCount - mHorizontalSpacing * (columnCount - 1)) / 2;
            int maxColumnHeight = 0;// find the maximum height of each row
            for (int column = 0; column < columnCount; column++) {
                View child = getChildAt(position);
                // A missing child stops the whole layout pass, so later rows are not placed.
                if (child == null) return;

                if (column == 0 && rowParentPadding != 0) {
                    nextLeft += rowParentPadding;
                }

                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                //左上右下
                child.layout(nextLeft, nextTop, nextLeft + measuredWidth, nextTop + measuredHeight);
                nextLeft += childWidth + mHorizontalSpacing;

                maxColumnHeight = Math.max(maxColumnHeight, measuredHeight);

                position++;
            }

            // 下一行
            nextLeft = getPaddingLeft();
            // Each row advances by its own tallest child, while onMeasure reserved the tallest
            // child overall for every row.
            nextTop += maxColumnHeight + mVerticalSpacing;
        }
    }

    /**
     * Example: 10 children, 4 columns gives rowCount 3 and columnMod 2. With TOP, row 0 has 2
     * children; with BOTTOM, row 2 has 2. When columnMod is 0, or the orientation is neither
     * value, every row has mNumColumns.
     */
    protected int getColumnCount(int rowCount, int row, int columnMod) {
        // 梯形的短行（顶部首行或底部末行）在有余数时只放余数个
        int columnCount;
        if (mOrientation == TRAPEZOID_TOP && row == 0 && columnMod > 0) {
            columnCount = columnMod;
        } else if (mOrientation == TRAPEZOID_BOTTOM && row == (rowCount - 1) && columnMod > 0) {
            columnCount = columnMod;
        } else {
            columnCount = mNumColumns;
        }
        return columnCount;
    }

    protected int getRowCount(int count) {
        // Ceiling division: 10 children in 4 columns gives (3 + 10) / 4 = 3 rows.
        return (mNumColumns - 1 + count) / mNumColumns;
    }

    /**
     * The observer object is reused across adapters. An empty or null adapter does not clear
     * current children here; they change only on the new adapter's next change notification.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;

        // 注册 observer
        if (mAdapter != null) {
            if (mDataSetObserver == null) {
                mDataSetObserver = new DataSetObserver();
            }
            mAdapter.registerDataSetObserver(mDataSetObserver);
            if (!mAdapter.isEmpty()) {
                dataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }


    /**
     * A new column count only triggers measure and layout again; children are not rebuilt.
     */
    public void setNumColumns(int numColumns) {
        if (mNumColumns != numColumns) {
            mNumColumns = numColumns;
            requestLayout();// 重绘 layout
        }
    }

    /**
     * 数据更新
     */
    void dataSetChanged() {
        if (!mDataChanging && mAdapter != null) {
            mDataChanging = true;
            // The in-layout remove and add calls skip a layout request per child, and the single
            // requestLayout below covers all the changes.
            removeAllViewsInLayout();

            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // No convertView is passed, so the adapter must create a new view for every
                // position on each rebuild.
                View child = mAdapter.getView(i, null, this);
                if (child != null) {
                    child.setOnClickListener(this);

                    // WRAP_CONTENT width is ignored in practice, since onMeasure forces the column
                    // width.
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    addViewInLayout(child, -1, params, false);
                }
            }

            requestLayout();
            mDataChanging = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The position is the child index, which matches the adapter position only if getView
        // returned no null before it, because null views are skipped.
        int pos = indexOfChild(v);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, v, pos);
        }
    }

    /**
     * Any value other than the two constants makes every row full.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Pressed state shows on children at once, with no tap delay.
        return false;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass; other types are converted through
        // generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services see this class name for the view.
        event.setClassName(GridLayout.class.getName());
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(GridLayout.class.getName());
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Bridges adapter notifications to this layout. A change rebuilds every child, while
     * invalidation only redraws the children already present.
     */
    class DataSetObserver extends android.database.DataSetObserver {

        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the clicked view's child index, as computed in onClick.
         */
        void onItemClick(ViewGroup parent, View view, int position);
    }
}
