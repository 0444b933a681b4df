/*
 * Shows a paged list of exchange records in a pull-to-refresh list. onCreate wires the adapter, an
 * empty-state view and the refresh layout, then starts a refresh. Both pull-down and load-more go
 * through getData, which shares the page counter with its callback. A response read while page is
 * 1 replaces the list and any later page is appended. The counter only advances when a response
 * holds at least one item.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.EmptyView;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.rv_tool.EmptyRecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.ExchangeGitNotesAdapter;
import com.peltarel.wawalaile.mine.bean.GetConvertListBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class ExchangeNotesActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    private EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.twinkLy)
    TwinklingRefreshLayout mTwinkLy;
    ExchangeGitNotesAdapter mAdapter;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    /**
     * Next page to request. Pull-down resets it to 1 and getData's success callback advances it,
     * so a refresh returning 5 items leaves it at 2 for the next load-more.
     */
    private int page = 1;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_excheange_notes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        mAdapter = new ExchangeGitNotesAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        // Links the list with the empty view so the empty state shows when the adapter has no
        // items.
        mEmptyRecyclerView = EmptyRecyclerView.bind(mRv, mEmptyView);

        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        mTwinkLy.setHeaderView(header);
        mTwinkLy.setFloatRefresh(true);
        mTwinkLy.setEnableOverScroll(false);
        mTwinkLy.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getData(String.valueOf(page));
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Requests the current page without changing it. An earlier empty response leaves
                // page where it was, so load-more repeats that same page request.
                getData(String.valueOf(page));
            }
        });
        // Kicks off the first load. Nothing else in onCreate requests data, so the initial list
        // comes through this refresh.
        mTwinkLy.startRefresh();
    }

    //获取兑换记录
    public void getData(String mPage) {
        // mPage is the page number as a string, and the second argument is sent as given.
        MineNetWorkHttp.get().getConvertList(mPage, "4", new HttpProtocol.Callback<GetConvertListBean>() {
            @Override
            public void onSuccess(GetConvertListBean getConvertListBean) {
                // Reads the field when the response arrives: while page is 1 the list is rebuilt
                // from scratch.
                if (page == 1) {
                    mAdapter.setNewData(getConvertListBean.data);
                } else {
                    mAdapter.appendData(getConvertListBean.data);
                }
                if (getConvertListBean.data.size() > 0) {
                    page++;
                }
                // Both loaders are stopped because the callback cannot tell whether a pull-down or
                // a load-more started this request.
                mTwinkLy.finishLoadmore();
                mTwinkLy.finishRefreshing();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
                mTwinkLy.finishLoadmore();
                mTwinkLy.finishRefreshing();
            }
        });
    }
}
