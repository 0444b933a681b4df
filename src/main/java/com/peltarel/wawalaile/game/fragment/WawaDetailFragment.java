/*
 * Shows the prize's image list and price for the current game room. Room info is taken from the
 * game presenter when the view is created, and again whenever setWawaDetail pushes new info.
 * setGamePresenter has to be called before the view is created, because onViewCreated reads room
 * info from the presenter straight away. Views are bound in onCreateView and unbound in
 * onDestroyView.
 */
package com.peltarel.wawalaile.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.game.GameContract;
import com.peltarel.wawalaile.game.adapter.WawaDetailAdapter;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;

/**
 * 娃娃详情
 */

public class WawaDetailFragment extends BaseFragment implements GameContract.WawaDetailView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_price)
    TextView mTvPrice;

    private WawaDetailAdapter mAdapter;
    private GameContract.Presenter mGamePresenter;
    Unbinder unbinder;

    /**
     * Takes no arguments. The presenter must be supplied separately through setGamePresenter.
     */
    public static WawaDetailFragment newInstance() {
        WawaDetailFragment fragment = new WawaDetailFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();
        // Throws if no presenter was set before the view was created. The adapter must already
        // exist here, because loadRoomInfo writes into it.
        loadRoomInfo(mGamePresenter.getRoomInfo());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wawa_detail;
    }

    private void initRecyclerView() {
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new WawaDetailAdapter(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setGamePresenter(GameContract.Presenter gamePresenter) {
        mGamePresenter = gamePresenter;
    }

    @Override
    public void setWawaDetail(RoomInfoBean.Info roomInfo) {
        loadRoomInfo(roomInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the Unbinder so onDestroyView can release exactly these bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Skips the update when the fragment is not attached to an activity. roomInfo must be
     * non-null, because its fields are read without a check.
     */
    private void loadRoomInfo(RoomInfoBean.Info roomInfo) {
        if (getActivity() == null) {
            return;
        }

        // The image URLs go to the adapter, and the price label shows needcoin as a plain number.
        mAdapter.setNewData(roomInfo.img);

        mTvPrice.setText(String.valueOf(roomInfo.needcoin));
    }
}
