/*
 * Shows an empty-state view while a RecyclerView's adapter is missing or has no items, and hides
 * it otherwise. bind registers the observer on the adapter present at call time and checks once
 * right away; later insert, remove and full-change notifications recheck the item count.
 */
package cn.ralvefen.commonlibrary.utils.rv_tool;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给RecyclerView绑定空视图:适配器没有数据时显示emptyView,有数据时隐藏
 * <p>
 * 在setAdapter之后调用{@link #bind(RecyclerView, View)}
 *
 */
public class EmptyRecyclerView extends RecyclerView.AdapterDataObserver {
    private final RecyclerView mRecyclerView;
    private final View mEmptyView;

    private EmptyRecyclerView(RecyclerView recyclerView, View emptyView) {
        mRecyclerView = recyclerView;
        mEmptyView = emptyView;
    }

    public static EmptyRecyclerView bind(RecyclerView recyclerView, View emptyView) {
        EmptyRecyclerView observer = new EmptyRecyclerView(recyclerView, emptyView);
        // Only the adapter set at this moment is observed; an adapter set later is not registered,
        // though checkEmpty always reads whatever adapter the view currently holds.
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // The first check runs immediately, so the empty view is correct before any notification
        // arrives.
        observer.checkEmpty();
        return observer;
    }

    private void checkEmpty() {
        if (mEmptyView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChanged() {
        checkEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        checkEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        checkEmpty();
    }
}
