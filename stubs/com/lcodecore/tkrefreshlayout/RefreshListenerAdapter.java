// Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (TwinklingRefreshLayout 1.0.x):
// the listener a TwinklingRefreshLayout calls when a refresh or a load-more begins.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** Called when a refresh begins (pulled down past the threshold, or startRefresh()). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Called when a load-more begins (pulled up at the bottom past the threshold, or startLoadMore()). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
