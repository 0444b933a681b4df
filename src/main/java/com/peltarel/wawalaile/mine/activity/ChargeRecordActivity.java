/*
 * Shows charge records as a paged list of ten per page, with pull-to-refresh and pull-up
 * load-more. onCreate sets up the refresh header and listeners first, then initData attaches the
 * adapter and fetches page 1. The field loadmore holds the next page to request: a refresh reloads
 * page 1 and sets it to 2, while loadMore appends the next page and advances it only when that
 * page has rows. Tapping a row opens ChargeDetailsActivity for that record.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.EmptyView;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.rv_tool.EmptyRecyclerView;
import cn.ralvefen.commonlibrary.utils.rv_tool.RecyclerViewUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.ChargeRecordAdapter;
import com.peltarel.wawalaile.mine.bean.ChargeRecordBean;
import com.peltarel.wawalaile.mine.interfaces.ChargeRecordListener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class ChargeRecordActivity extends BaseActivity implements ChargeRecordListener {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    private ChargeRecordAdapter mAdapter;
    /**
     * Next page number to fetch, 1-based. It starts at 1 and becomes 2 after the first successful
     * load, because page 1 is already shown.
     */
    private int loadmore = 1;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_charge_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // The header view and listeners are set before initData calls startRefresh, so the refresh
        // shown on open uses the configured header.
        initrefresh();
        initData();
    }

    private void initData() {

        mAdapter = new ChargeRecordAdapter(this);
        //设置布局管理器和分割线
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayout);
        RecyclerViewUtil.setDefaultDivider(mRecyclerView, linearLayout);
        //绑定列表
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        EmptyRecyclerView.bind(mRecyclerView, mEmptyView);

        // Starts the refresh animation while page 1 is requested directly. Both callbacks call
        // finishRefreshing, so the animation stops on success and on failure.
        refreshLayout.startRefresh();
        MineNetWorkHttp.get().getChargerRecordList(1,10,new HttpProtocol.Callback<ChargeRecordBean>() {
            @Override
            public void onSuccess(ChargeRecordBean chargeRecordBean) {

                // An empty first page still replaces the list with no rows and still advances
                // loadmore, so the next pull-up asks for page 2.
                if (chargeRecordBean.data.size()==0){
                    showToast(getString(R.string.text58));
                }
                mAdapter.setNewData(chargeRecordBean.data);
                loadmore++;
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onFailed(int i, ErrorMsgException e) {
                refreshLayout.finishRefreshing();
                // The first load shows a fixed error string, while refresh and loadMore show the
                // exception's own message.
                showToast(getString(R.string.get_fail));

            }
        });
    }

    @Override
    public void ChargeRecordItemClick(ChargeRecordBean.DataBean item) {
        Intent intent = new Intent(this, ChargeDetailsActivity.class);
        // The record's oid is passed under the key "id", which ChargeDetailsActivity must read
        // back.
        intent.putExtra("id",item.oid);
        startActivity(intent);
    }

    private void refresh() {
        MineNetWorkHttp.get().getChargerRecordList(1,10, new HttpProtocol.Callback<ChargeRecordBean>() {
            @Override
            public void onSuccess(ChargeRecordBean chargeRecordBean) {
                mAdapter.setNewData(chargeRecordBean.data);
                // Set to 2 rather than incremented, so a refresh after several loads restarts
                // paging. For example, if loadmore had reached 5, it resets to 2 and the next
                // pull-up fetches page 2 again.
                loadmore =2;
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onFailed(int i, ErrorMsgException e) {
                refreshLayout.finishRefreshing();
                showToast(e.getMessage());
            }
        });
    }

    private void loadMore() {
        MineNetWorkHttp.get().getChargerRecordList(loadmore,10, new HttpProtocol.Callback<ChargeRecordBean>() {
            @Override
            public void onSuccess(ChargeRecordBean chargeRecordBean) {
                // loadmore is left unchanged on an empty page, so a later pull-up asks for the
                // same page again. For example, with loadmore at 3 and no rows returned, the next
                // request is still page 3. Each branch calls finishLoadmore so the footer stops
                // either way.
                if (chargeRecordBean.data.isEmpty()) {
                    showToast(getString(R.string.new_data));
                    refreshLayout.finishLoadmore();
                }else {
                    mAdapter.appendData(chargeRecordBean.data);
                    loadmore++;
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailed(int i, ErrorMsgException e) {
                refreshLayout.finishLoadmore();
                showToast(e.getMessage());
            }
        });
    }

    private void initrefresh(){
        final ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A Handler made here posts to the current thread's looper, so refresh runs 500 ms
                // later on that same thread. The refresh indicator stays visible for at least that
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Runs just before the request so the load-more footer is shown until
                        // loadMore's callback calls finishLoadmore.
                        refreshLayout.startLoadMore();
                        loadMore();
                    }
                }, 500);
            }
        });

    }
}
