/*
 * Linear layout manager whose scrolling can be switched off by a flag; when it is set, both scroll
 * checks report false, so the RecyclerView ignores user drags in either direction.
 */
package cn.ralvefen.commonlibrary.utils.rv_tool;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可禁止手动滑动的LinearLayoutManager(代码里的scrollToPosition仍然有效)
 *
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * Defaults to false, so scrolling follows the base class until setNoScroll(true) is called.
     */
    private boolean mNoScroll;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return !mNoScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !mNoScroll && super.canScrollHorizontally();
    }
}
