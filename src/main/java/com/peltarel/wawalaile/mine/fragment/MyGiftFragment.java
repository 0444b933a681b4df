/*
 * Lists gifts for one status in a two-column grid, with pull-to-refresh and load-more, and reports
 * the checked items to the host MyGiftActivity. The status comes from the GiftDataBean given to
 * the one-argument constructor. With the no-argument constructor, flag stays null and getData
 * sends nothing. Each time the lazy fragment becomes visible it starts a refresh, and the refresh
 * listener resets page to 1 and calls getData.
 */
package com.peltarel.wawalaile.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MyGiftActivity;
import com.peltarel.wawalaile.mine.adapter.MyGiftAdapter;
import com.peltarel.wawalaile.mine.bean.ConvertListBean;
import com.peltarel.wawalaile.mine.bean.GiftDataBean;
import com.peltarel.wawalaile.mine.fragment.base.LazyFragment;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import java.util.ArrayList;
import java.util.List;

public class MyGiftFragment extends LazyFragment{
    /**
     * Next page to request. While it is 1, a response replaces the list; at higher values, a
     * response is appended.
     */
    private int page = 1;
        private String flag ;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.trflayout)
    public TwinklingRefreshLayout mTrflayout;
     MyGiftAdapter mAdapter;

    public MyGiftFragment() {
    }

    public MyGiftFragment(GiftDataBean titleData) {
        flag = titleData.status;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_gift;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to happen here, before initRefresh and initRecyclerView, because both use
        // the bound mTrflayout and mRv.
        ButterKnife.bind(this,inflate);
        initRefresh();
        initRecyclerView();
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initRecyclerView() {
        mAdapter = new MyGiftAdapter(getActivity(),getContext());
        mAdapter.setSelectedListener(new MyGiftAdapter.SelectedListener() {
            @Override
            public void selected() {
                getChoose();
            }
        });
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(),2);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setAdapter(mAdapter);
    }

    private void initRefresh() {
        ProgressLayout headerView = new ProgressLayout(getActivity());
        headerView.setColorSchemeResources(R.color.end_pink_blue,R.color.start_pink);
        mTrflayout.setHeaderView(headerView);
        mTrflayout.setFloatRefresh(true);
        mTrflayout.setEnableOverScroll(false);
        mTrflayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                getData(String.valueOf(page));
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Reuses page as it stands; getData has already moved it past the last non-empty
                // page.
                getData(String.valueOf(page));
            }
        });
    }

    /**
     * mPage is what the server receives, but the branches test the field page. Example: a refresh
     * sets page to 1, and 10 items come back. The list is replaced, both indicators are finished,
     * the selection is reported again, and page becomes 2. Load-more then asks for "2" and appends
     * the result. If that page is empty, it shows no_more_data and page stays 2.
     */
    public void getData(String mPage) {
        if (flag != null){
            MineNetWorkHttp.get().getConvertList(flag, mPage, "10", new HttpProtocol.Callback<ConvertListBean>() {


                @Override
                public void onSuccess(ConvertListBean convertListBean) {
                    if (page == 1){
                        mAdapter.setNewData(convertListBean.data);
                        mTrflayout.finishRefreshing();
                        mTrflayout.finishLoadmore(); // a load-more while no page came yet asks for page 1 too
                        getChoose();
                    }else {
                        mAdapter.appendData(convertListBean.data);
                        mTrflayout.finishLoadmore();
                    }
                    if (convertListBean.data.size()>0){
                        page ++;
                    }else{
                        showToast(getResources().getString(R.string.no_more_data));
                    }
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                    // A failure leaves page unchanged, so the next pull asks for the same page
                    // again.
                    if (page == 1){
                        mTrflayout.finishRefreshing();
                        mTrflayout.finishLoadmore();
                    }else {
                        mTrflayout.finishLoadmore();
                    }
                    showToast(e.getMessage());
                }
            });
        }

    }

    @Override
    protected void onVisible() {
            mTrflayout.startRefresh();

    }
    /**
     * Gathers the checked items from the adapter's current list, in list order, and hands them to
     * MyGiftActivity.getChoose. If nothing is checked, an empty list is passed. The host must be
     * MyGiftActivity for the cast to work.
     */
    public void getChoose() {
        List<ConvertListBean.DataBean> mList = new ArrayList<>();
        for (ConvertListBean.DataBean mBean : mAdapter.getData()) {
            if(mBean.isCheck){
                mList.add(mBean);
            }
        }
        ((MyGiftActivity) getActivity()).getChoose(mList);
    }

}
