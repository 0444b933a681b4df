/*
 * Computes per-item offsets for grid-style lists: each item's bottom gets the row spacing, and the
 * column spacing is split between left and right so the outer edges stay flush and every column
 * loses the same width. The span position comes from grid or staggered layout params, or from the
 * adapter position modulo the span count for other layouts.
 */
package cn.ralvefen.commonlibrary.utils.rv_tool;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格列表的间距:列与列之间hSpace(两侧边缘不留),行与行之间vSpace;占满整行的条目(如头部)不加左右间距
 *
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mVSpace;
    private final int mHSpace;
    private final int mSpanCount;

    private SpacesItemDecoration(int vSpace, int hSpace, int spanCount) {
        mVSpace = vSpace;
        mHSpace = hSpace;
        // Clamped to at least 1, so the modulo and divisions below never divide by zero.
        mSpanCount = Math.max(1, spanCount);
    }

    /**
     * @param vSpace    行间距(px)
     * @param hSpace    列间距(px)
     * @param spanCount 列数
     */
    public static SpacesItemDecoration newInstance(int vSpace, int hSpace, int spanCount) {
        return new SpacesItemDecoration(vSpace, hSpace, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanIndex;
        int spanSize;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) params;
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        } else if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
            spanIndex = lp.getSpanIndex();
            // A full-span staggered item counts as spanning every column, which sends it to the
            // zero-offset branch below.
            spanSize = lp.isFullSpan() ? mSpanCount : 1;
        } else {
            int position = parent.getChildAdapterPosition(view);
            // A view with no adapter position (negative) is treated as being in the first column.
            spanIndex = position < 0 ? 0 : position % mSpanCount;
            spanSize = 1;
        }

        if (spanIndex < 0 || spanSize >= mSpanCount) {
            // 占满整行
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // 每列分到的左右间距之和相同,各列宽度一致
            outRect.left = spanIndex * mHSpace / mSpanCount;
            // Example with 3 columns and hSpace 30: column 0 gets 0 left and 20 right, column 1
            // gets 10 and 10, and column 2 gets 20 and 0, so each column gives up 20 px. Integer
            // division can shift a pixel when hSpace is not a multiple of the span count.
            outRect.right = mHSpace - (spanIndex + spanSize) * mHSpace / mSpanCount;
        }
        outRect.top = 0;
        outRect.bottom = mVSpace;
    }
}
