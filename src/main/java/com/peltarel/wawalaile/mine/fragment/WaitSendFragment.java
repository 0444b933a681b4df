/*
 * Shows the user's items in a two-column grid fetched with getChildList("1", page, 10), with
 * pull-to-refresh and paged load-more through a TwinklingRefreshLayout. onViewCreated runs
 * initData, which wires the adapter, header and empty view and loads page 1. It then runs
 * initrefresh, which hooks the layout's gestures to refresh and loadMore. All three requests share
 * loadmore, the next page to ask for. Tapping an item opens its detail screen by w_id, and the
 * empty view's button restarts the app at the home screen.
 */
package com.peltarel.wawalaile.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.EmptyView;
import cn.ralvefen.commonlibrary.utils.ResUtil;
import cn.ralvefen.commonlibrary.utils.rv_tool.EmptyRecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.mine.activity.MyChildDetailActivity;
import com.peltarel.wawalaile.mine.adapter.AllChildAdapter;
import com.peltarel.wawalaile.mine.bean.MyChildItemBean;
import com.peltarel.wawalaile.mine.interfaces.MyChildListener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class WaitSendFragment extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.refreshLayout)
    public TwinklingRefreshLayout refreshLayout;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    private AllChildAdapter mAdapter;
    /**
     * Next page number for loadMore. It starts at 1, becomes 2 once page 1 is shown, and rises by
     * one for each non-empty appended page: initial load gives 2, two load-mores give 4, and a
     * refresh resets it to 2.
     */
    private int loadmore = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_child;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initrefresh();
    }

    private void initData() {

        mAdapter = new AllChildAdapter(getActivity());
        mRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        ProgressLayout header = new ProgressLayout(getActivity());
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);

        mAdapter.setListener(new MyChildListener() {
            @Override
            public void MyChildItemClick(MyChildItemBean.DataBean data, int position) {
                Intent intent = new Intent(getActivity(), MyChildDetailActivity.class);
                // Only the item's w_id is passed to the detail screen, under the key "w_id".
                intent.putExtra("w_id", data.w_id);
                startActivity(intent);
            }
        });
        mRv.setAdapter(mAdapter);
        mEmptyView.setActionButton(ResUtil.getString(R.string.text82), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so HomeActivity
                // becomes its only activity and Back does not return here.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            }
        });
        EmptyRecyclerView.bind(mRv, mEmptyView);
        // Requests page 1 with 10 items per page. On success loadmore goes from 1 to 2. On failure
        // it stays 1, so the next load-more requests page 1.
        MineNetWorkHttp.get().getChildList("1", 1, 10, new HttpProtocol.Callback<MyChildItemBean>() {
            @Override
            public void onSuccess(MyChildItemBean myChildItemBean) {
                mAdapter.setNewData(myChildItemBean.data);
                loadmore++;
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });

    }

    private void refresh() {
        MineNetWorkHttp.get().getChildList("1", 1, 10, new HttpProtocol.Callback<MyChildItemBean>() {

            @Override
            public void onSuccess(MyChildItemBean myChildItemBean) {
                mAdapter.setNewData(myChildItemBean.data);
                // Set to 2 rather than incremented, because replacing the list discards every page
                // added by earlier load-mores.
                loadmore = 2;
                // Both outcomes call finishRefreshing, otherwise the header spinner would keep
                // running.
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

        MineNetWorkHttp.get().getChildList("1", loadmore, 10, new HttpProtocol.Callback<MyChildItemBean>() {

            @Override
            public void onSuccess(MyChildItemBean myChildItemBean) {
                // An empty page means nothing more to load: the toast shows and loadmore is not
                // advanced, so a later pull asks for the same page.
                if (myChildItemBean.data.isEmpty()) {
                    showToast(getResources().getString(R.string.new_data));
                    refreshLayout.finishLoadmore();
                } else {
                    // New rows go after the existing ones, and loadmore then points at the
                    // following page.
                    mAdapter.appendData(myChildItemBean.data);
                    loadmore++;
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // A failure leaves loadmore unchanged, so the same page is requested next time.
                refreshLayout.finishLoadmore();
                showToast(e.getMessage());
            }
        });
    }

    private void initrefresh() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Each gesture waits 500 ms on a Handler of the calling thread, then starts the
                // layout's matching animation and sends the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.startRefresh();
                        refresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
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
