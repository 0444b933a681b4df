/*
 * Shows the user's messages as a paged list, ten per page, with pull-to-refresh and load-more. On
 * open it calls updateUnreadMessage and loads page 1; refresh reloads page 1, and load-more asks
 * for the page held in loadmore. Page 1 loads always reset that counter to 2, so paging restarts
 * after every reload. Returning from a screen started with UPDATA_STATUS also reloads page 1.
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
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.MyMessageAdapter;
import com.peltarel.wawalaile.mine.bean.MessageCenterBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class MyMessageActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private MyMessageAdapter mAdapter;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Number of the next page to request. Example: after page 1 loads it is 2; a non-empty page 2
     * is appended and it becomes 3; an empty page leaves it at 3, so the next pull asks for page 3
     * again.
     */
    private int loadmore=1;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_message;
    }

    /**
     * Any result for this request code reloads page 1, whatever the result code is.
     */
    public static final int UPDATA_STATUS= 1 ;//消息刷新
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        initrefresh();
        mAdapter = new MyMessageAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerViewUtil.setDefaultDivider(mRecyclerView, linearLayoutManager);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        EmptyRecyclerView.bind(mRecyclerView, mEmptyView);
        // The unread update and the first page load are both asynchronous, so their responses may
        // arrive in either order.
        updateUnreadMessage();
        initData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==UPDATA_STATUS){
            initData();
        }
    }

    /**
     * Same request as refresh(), but it does not touch the refresh layout, because no pull gesture
     * is running when it is called.
     */
    private void initData() {
        MineNetWorkHttp.get().getMyMessageList(1, 10, new HttpProtocol.Callback<MessageCenterBean>() {
            @Override
            public void onSuccess(MessageCenterBean messageCenterBean) {
                mAdapter.setNewData(messageCenterBean.data);
                loadmore = 2;
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Both branches must call finishRefreshing, or the pull header would stay visible after the
     * request ends.
     */
    private void refresh() {
        MineNetWorkHttp.get().getMyMessageList(1, 10, new HttpProtocol.Callback<MessageCenterBean>() {
            @Override
            public void onSuccess(MessageCenterBean messageCenterBean) {
                mAdapter.setNewData(messageCenterBean.data);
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
        MineNetWorkHttp.get().getMyMessageList(loadmore, 10, new HttpProtocol.Callback<MessageCenterBean>() {
            @Override
            public void onSuccess(MessageCenterBean messageCenterBean) {

                // An empty page means there is nothing more to load. Only a toast is shown and the
                // counter is not advanced.
                if (messageCenterBean.data.isEmpty()) {
                    showToast(getResources().getString(R.string.new_data));
                    refreshLayout.finishLoadmore();

                } else {
                    mAdapter.appendData(messageCenterBean.data);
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

    /**
     * Sets up the pull header colours and turns off overscroll. Both gestures wait 500 ms before
     * sending their request.
     */
    private void initrefresh() {
        //刷新控件
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                // The Handler is created on the thread that runs the listener callback and uses
                // that thread's Looper, so refresh() runs there after the delay.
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
                        refreshLayout.startLoadMore();
                        loadMore();
                    }
                }, 500);
            }
        });
    }

    /**
     * Both callbacks are empty, so the result of this call is ignored and a failure is silent.
     */
    private void updateUnreadMessage() {
        MineNetWorkHttp.get().updateUnreadMessage(new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {

            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }
}
