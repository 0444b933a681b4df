/*
 * Static helpers that configure a RecyclerView: one adds a divider matching a linear layout
 * manager's orientation, the other hands scrolling over to an enclosing scroll container.
 */
package cn.ralvefen.commonlibrary.utils.rv_tool;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView工具
 *
 */
public class RecyclerViewUtil {

    private RecyclerViewUtil() {
    }

    /**
     * 按布局管理器的方向加上系统默认的分割线(主题的listDivider)
     */
    public static void setDefaultDivider(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
    }

    /**
     * 嵌套在其它可滑动控件(或列表条目)里的RecyclerView:关闭自身的嵌套滑动,交给外层滑动
     */
    public static void setNestedScrolling(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        // Also makes the list unfocusable, so it does not take focus from the outer container.
        recyclerView.setFocusable(false);
    }
}
