/*
 * Lists the user's game records in pages of 10, with pull-to-refresh and load-more, and opens
 * GameDetailActivity for a tapped record. initData builds the list and requests page 1 directly.
 * initrefresh then installs the header and a listener whose pull-down calls refresh() and whose
 * load-more calls loadMore(), each after a 500 ms delay. The loadmore field is the page number
 * these paths share. refresh() sets it to 2 after reloading page 1, and loadMore() advances it by
 * one after each non-empty page.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.ui.widget.EmptyView;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.rv_tool.EmptyRecyclerView;
import cn.ralvefen.commonlibrary.utils.rv_tool.RecyclerViewUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.GameRecordAdapter;
import com.peltarel.wawalaile.mine.bean.GameRecordListBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class GameRecordActivity extends BaseActivity {
    private GameRecordAdapter mAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    /**
     * Page number that the next loadMore() requests. Only refresh() and loadMore() change it;
     * initData's first request leaves it at 1.
     */
    private int loadmore = 1;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_game_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // initData must run first, because it creates mAdapter, which the refresh callbacks use.
        initData();
        initrefresh();
    }

    private void initData() {
        mAdapter = new GameRecordAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerViewUtil.setDefaultDivider(mRecyclerView, linearLayoutManager);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                Intent intent = new Intent(GameRecordActivity.this, GameDetailActivity.class);
                // The tapped record's hid is the key GameDetailActivity uses to fetch its details.
                intent.putExtra("hid", mAdapter.getItem(position).hid);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        EmptyRecyclerView.bind(mRecyclerView, mEmptyView);
        // Shows the refresh header while the direct request below runs; both of its callbacks
        // close the header.
        refreshLayout.startRefresh();
        MineNetWorkHttp.get().getGameRecordList(1, 10, new HttpProtocol.Callback<GameRecordListBean>() {
            @Override
            public void onSuccess(GameRecordListBean gameRecordListBean) {
                refreshLayout.finishRefreshing();
                // Replaces whatever rows the adapter holds with the first 10 records.
                mAdapter.setNewData(gameRecordListBean.data);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
                refreshLayout.finishRefreshing();
            }
        });
    }

    //重新加载第一页游戏记录
    private void refresh() {
        MineNetWorkHttp.get().getGameRecordList(1, 10, new HttpProtocol.Callback<GameRecordListBean>() {
            @Override
            public void onSuccess(GameRecordListBean gameRecordListBean) {
                mAdapter.setNewData(gameRecordListBean.data);
                // Page 1 was just loaded, so the next load-more asks for page 2.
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

    // 加载下一页游戏记录
    private void loadMore() {
        MineNetWorkHttp.get().getGameRecordList(loadmore, 10, new HttpProtocol.Callback<GameRecordListBean>() {
            @Override
            public void onSuccess(GameRecordListBean gameRecordListBean) {
                // An empty page shows a message and leaves loadmore unchanged, so another
                // load-more asks for the same page again.
                if (gameRecordListBean.data.isEmpty()) {
                    showToast(getResources().getString(R.string.new_data));
                    refreshLayout.finishLoadmore();

                } else {
                    mAdapter.appendData(gameRecordListBean.data);
                    // For example, after page 2 arrives with items, loadmore becomes 3.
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
        ProgressLayout header = new ProgressLayout(getActivity());
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);//关闭越界回弹功能
        //刷新监听
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // new Handler() binds to the looper of the thread running this listener, so
                // refresh() runs on that thread 500 ms later.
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
                        // Called inside the delayed runnable, just before loadMore() sends the
                        // request.
                        refreshLayout.startLoadMore();
                        loadMore();
                    }
                }, 500);
            }
        });

    }
}
