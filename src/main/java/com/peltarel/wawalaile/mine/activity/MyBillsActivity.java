/*
 * Lists the user's coin bills in pages of 10 inside a pull-to-refresh layout, with the coin
 * balance shown above. initData loads page 1 and attaches the adapter when that first reply
 * succeeds. Pull-down reloads page 1, and pull-up appends the page held in loadmore. Both gestures
 * wait 500 ms before sending their request.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.rv_tool.RecyclerViewUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.MyBillsAdapter;
import com.peltarel.wawalaile.mine.bean.MyBillBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class MyBillsActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    private MyBillsAdapter mAdapter;
    @BindView(R.id.coins)
    TextView mCoins;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_bills;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        initData();
        initrefresh();
    }

    /**
     * The next page number to ask for, starting at 1. For example, after the first load and two
     * non-empty load-mores it is 4.
     */
    private int loadmore = 1;

    private void initData() {
        mAdapter = new MyBillsAdapter(this);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        RecyclerViewUtil.setDefaultDivider(mRecyclerView, linearLayout);
        mRecyclerView.setLayoutManager(linearLayout);
        // Shows the refresh header while the first request runs, and both callbacks close it.
        refreshLayout.startRefresh();

        MineNetWorkHttp.get().getChildBills(1, 10, new HttpProtocol.Callback<MyBillBean>() {
            @Override
            public void onSuccess(MyBillBean myBillBean) {
                refreshLayout.finishRefreshing();
                mCoins.setText(myBillBean.data.coin);
                mAdapter.setNewData(myBillBean.data.list);
                // The adapter is attached only here, so the list stays unattached until the first
                // load succeeds.
                mRecyclerView.setAdapter(mAdapter);
                loadmore++;
                refreshLayout.finishRefreshing();
                // An empty first page shows a notice but still sets the balance and the empty
                // list.
                if (myBillBean.data.list.size() == 0) {
                    showToast(getString(R.string.text61));
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                refreshLayout.finishRefreshing();
                showToast(e.getMessage());
            }
        });
    }

    private void refresh() {
        MineNetWorkHttp.get().getChildBills(1, 10, new HttpProtocol.Callback<MyBillBean>() {
            @Override
            public void onSuccess(MyBillBean myBillBean) {
                mAdapter.setNewData(myBillBean.data.list);
                // Set to 2 rather than incremented, because this reload replaces the list with
                // page 1 no matter how many pages were loaded.
                loadmore = 2;
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                refreshLayout.finishRefreshing();
                showToast(e.getMessage());
            }
        });
    }

    private void loadMore() {
        MineNetWorkHttp.get().getChildBills(loadmore, 10, new HttpProtocol.Callback<MyBillBean>() {
            @Override
            public void onSuccess(MyBillBean myBillBean) {
                // An empty page shows a notice and keeps the counter, so the next pull asks for
                // the same page again.
                if (myBillBean.data.list.isEmpty()) {
                    showToast(getResources().getString(R.string.new_data));
                    refreshLayout.finishLoadmore();
                } else {
                    // A non-empty page is appended and the counter moves on, so the following pull
                    // asks for the next page.
                    mAdapter.appendData(myBillBean.data.list);
                    loadmore++;
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                refreshLayout.finishLoadmore();
                showToast(e.getMessage());
            }
        });

    }

    private void initrefresh() {
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 500 ms and then reloads page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Waits 500 ms, then starts the load-more state and asks for the page in loadmore.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startLoadMore();
                        loadMore();
                    }
                }, 500);
            }
        });
    }
}
