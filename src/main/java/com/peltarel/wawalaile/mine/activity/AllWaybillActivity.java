/*
 * Lists the user's waybills in a pull-to-refresh RecyclerView, 10 rows per page, and lets the user
 * confirm receipt of a shipped item. onCreate builds the adapter and loads page 1 in getData, then
 * sets up the refresh header and listeners, then attaches the confirm listener to the adapter.
 * That order matters because sureGet calls into mAdapter, which only getData creates. The loadmore
 * field is shared by the first-load, refresh and load-more callbacks as the next page number to
 * request, and each callback updates the adapter and closes the matching refresh or load-more
 * indicator.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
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
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.AllWayBillAdapter;
import com.peltarel.wawalaile.mine.bean.AllWayBillBean;
import com.peltarel.wawalaile.mine.interfaces.SureGetGiftLinstener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class AllWaybillActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    /**
     * Created in getData and null until then, so nothing may touch it before getData runs.
     */
    private AllWayBillAdapter mAdapter;
    /**
     * Next page to request on load-more. Every successful page-1 load (getData or refresh) resets
     * it to 2, and each non-empty load-more page advances it by one; for example, after page 1 a
     * load-more fetches page 2 and leaves 3.
     */
    private int loadmore=1;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_all_waybill;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // Must run before sureGet, which calls setListener on the adapter created here.
        getData();
        initrefresh();
        sureGet();
    }

    /**
     * 已发货点击提示
     */
    private void sureGet() {
        // The adapter calls this with the row's bean and position; a dialog asks for confirmation
        // before any request is sent.
        mAdapter.setListener(new SureGetGiftLinstener() {
            @Override
            public void sureGet(AllWayBillBean.DataBean data, int position) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(AllWaybillActivity.this);
                dialog.setMessage(R.string.text18);
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the row's waybill number; nothing changes locally until the server
                        // answers.
                        MineNetWorkHttp.get().sureGet(data.waybillno, new HttpProtocol.Callback<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                // Updates the bean in place instead of reloading the list, so the
                                // row redraws with the new status without another request.
                                data.setStatus("3");
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(int code, ErrorMsgException e) {
                                showToast(e.getMessage());
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    public void getData() {
        mAdapter = new AllWayBillAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        EmptyRecyclerView.bind(mRv, mEmptyView);

        // Shows the header spinner for the first load; both callbacks close it.
        refreshLayout.startRefresh();
        MineNetWorkHttp.get().getAllWayBillList(1, 10, new HttpProtocol.Callback<AllWayBillBean>() {
            @Override
            public void onSuccess(AllWayBillBean allWayBillBean) {
                refreshLayout.finishRefreshing();
                // An empty first page still reaches setNewData below, so the list is cleared after
                // the toast.
                if(allWayBillBean.data.size()==0){
                    showToast(getString(R.string.text56));
                }
                mAdapter.setNewData(allWayBillBean.data);
                // Page 1 is now in the adapter, so the next load-more asks for page 2.
                loadmore = 2;
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                refreshLayout.finishRefreshing();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Same request as getData, but without startRefresh or the empty-list toast, since the
        // pull gesture already shows the header.
        MineNetWorkHttp.get().getAllWayBillList(1, 10, new HttpProtocol.Callback<AllWayBillBean>() {
            @Override
            public void onSuccess(AllWayBillBean allWayBillBean) {
                refreshLayout.finishRefreshing();
                mAdapter.setNewData(allWayBillBean.data);
                loadmore =2;
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishRefreshing();
                showToast(e.getMessage());
            }
        });
    }

    //加载更多
    private void loadMore() {
        MineNetWorkHttp.get().getAllWayBillList(loadmore, 10, new HttpProtocol.Callback<AllWayBillBean>() {
            @Override
            public void onSuccess(AllWayBillBean allWayBillBean) {
                // An empty page means no more rows; loadmore is not advanced, so the next pull
                // asks for the same page number again and picks up any rows added since.
                if ( allWayBillBean.data.isEmpty()) {
                    showToast(getResources().getString(R.string.new_data));
                    refreshLayout.finishLoadmore();
                } else {
                    // New rows go after those already shown, and loadmore moves on only when a
                    // page actually arrived.
                    mAdapter.appendData(allWayBillBean.data);
                    loadmore++;
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // A failed page leaves loadmore unchanged, so the next attempt requests the same
                // page.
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
        refreshLayout.setEnableOverScroll(false);


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Each request waits 500 ms, posted through a Handler on the calling thread's
                // looper, before it is sent.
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
                        // Calls startLoadMore on the layout passed to the listener before sending
                        // the request; loadMore's callbacks end it with finishLoadmore.
                        refreshLayout.startLoadMore();
                        loadMore();
                    }
                }, 500);
            }
        });

    }
}
