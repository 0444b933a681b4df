/*
 * Lists gifts tied to the one shown by the host GiftDetailsActivity, in a vertical list ten at a
 * time, with pull-to-refresh and pull-to-load-more. Both gestures call getData with the current
 * page field; a refresh first resets that field to 1. getData takes the gift id from the activity.
 * Its callback replaces the list when page is 1 and appends otherwise, then moves page forward
 * only on a non-empty result. startRefresh is called last, once the listener is in place.
 */
package com.peltarel.wawalaile.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.mine.activity.GiftDetailsActivity;
import com.peltarel.wawalaile.mine.adapter.ExchangeGitFmAdapter;
import com.peltarel.wawalaile.mine.bean.GiftDetailsBean;
import com.peltarel.wawalaile.mine.bean.SameGfitListBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class ExchangeGiftFragment extends BaseFragment {


    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mTrflayout;

    @BindView(R.id.rv)
    RecyclerView mRv;

    ExchangeGitFmAdapter mAdapter;

    /**
     * The 1-based page to fetch next. It also decides replace versus append in the callback, so it
     * must be 1 exactly while a refresh is running.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_gift;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ExchangeGitFmAdapter(this);

        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
        ProgressLayout header = new ProgressLayout(getActivity());
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        mTrflayout.setHeaderView(header);
        mTrflayout.setFloatRefresh(true);
        mTrflayout.setEnableOverScroll(false);

        mTrflayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting before the request makes the callback replace the list rather than
                // append to it.
                page = 1;
                getData(String.valueOf(page));
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getData(String.valueOf(page));
            }
        });
        mTrflayout.startRefresh();
    }

    public void getData(String mPage) {
        // Casts the host to GiftDetailsActivity, so this fragment can only be attached to that
        // activity. If the activity returns no gift bean, no request is sent.
        GiftDetailsBean.DataBean mGiftDetailsBean = ((GiftDetailsActivity) getActivity()).getGiftBean();
        if (mGiftDetailsBean != null) {
            MineNetWorkHttp
                    .get()
                    .getSameGfitList(mGiftDetailsBean.id, mPage, "10", new HttpProtocol.Callback<SameGfitListBean>() {
                        @Override
                        public void onSuccess(SameGfitListBean sameGfitListBean) {
                            // page is read when the response arrives, not when the request is
                            // sent. Example: a refresh sets page to 1 and the reply holds 10
                            // gifts, so the list is replaced and page becomes 2; the next
                            // load-more sends "2", appends the results, and page becomes 3.
                            if (page == 1) {
                                mAdapter.setNewData(sameGfitListBean.data);
                            } else {
                                mAdapter.appendData(sameGfitListBean.data);
                            }
                            if (sameGfitListBean.data.size() > 0) {
                                page++;
                            } else {
                                // An empty page leaves page unchanged, so a later pull asks for
                                // the same page again.
                                showToast(getString(R.string.no_more_data));
                            }
                            // Both indicators are closed whichever gesture started the request, so
                            // one callback serves refresh and load-more alike.
                            mTrflayout.finishLoadmore();
                            mTrflayout.finishRefreshing();
                        }

                        @Override
                        public void onFailed(int code, ErrorMsgException e) {
                            showToast(e.getMessage());
                            mTrflayout.finishLoadmore();
                            mTrflayout.finishRefreshing();
                        }
                    });
        }
    }
}
