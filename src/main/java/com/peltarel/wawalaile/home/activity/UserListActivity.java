/*
 * Lists the players of one room, 20 per page, and opens a player's profile when a row is tapped.
 * onCreate reads the room id given to newIntent, sets up the list and refresh layout, and then
 * loads the first page directly. getDatas is the one loader. Its pullDown flag, captured by the
 * callback, picks both the page number and whether results replace or extend the list, and
 * mCurrentPage is shared across calls.
 */
package com.peltarel.wawalaile.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.adapter.UserlistAdapter;
import com.peltarel.wawalaile.home.bean.AudienceListBean;

/**
 * 玩家列表
 */
public class UserListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.twinkLy)
    TwinklingRefreshLayout mTwinkLy;
    /**
     * Last page requested; a pull-down sets it to 1, and it moves forward before each load-more
     * request.
     */
    int mCurrentPage;
    private String mRoomId;
    UserlistAdapter mAdapter;

    public static Intent newIntent(Activity activity, String roomId) {
        Intent intent = new Intent(activity, UserListActivity.class);
        intent.putExtra("room_id", roomId);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        mRoomId = getIntent().getStringExtra("room_id");

        initRecyclerView();
        getDatas(true);
    }

    private void initRecyclerView() {

        mAdapter = new UserlistAdapter(this);

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                // Passes the tapped player's user_id to UserInformationActivity, which reads it
                // back from its "user_id" extra.
                AudienceListBean.DataBean item = mAdapter.getItem(position);
                startActivity(UserInformationActivity.newIntent(getActivity(),item.user_id));
            }
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        ProgressLayout headerView = new ProgressLayout(getActivity());
        headerView.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        mTwinkLy.setHeaderView(headerView);

        mTwinkLy.setFloatRefresh(true);
        mTwinkLy.setEnableOverScroll(false);
        mTwinkLy.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getDatas(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getDatas(false);
            }
        });
    }

    /**
     * A pullDown of true restarts at page 1 and replaces the list; false asks for the page after
     * the last one and appends it.
     */
    public void getDatas(final boolean pullDown) {
        if (pullDown) {
            mCurrentPage = 1;
        } else {
            // Incremented before the request so that the request carries the new page; a failure
            // undoes this below.
            mCurrentPage++;
        }

        // The arguments are the page, a page size of 20, and the room id read in onCreate.
        CommonProto.get().game_audience(mCurrentPage, 20, mRoomId, new HttpProtocol.Callback<AudienceListBean>() {
            @Override
            public void onSuccess(AudienceListBean audienceListBean) {
                if (pullDown) {
                    mAdapter.setNewData(audienceListBean.data);
                    mTwinkLy.finishRefreshing();
                } else {
                    mAdapter.appendData(audienceListBean.data);
                    mTwinkLy.finishLoadmore();
                    // Only a load-more reports the end of the data; an empty first page just shows
                    // an empty list.
                    if (audienceListBean.data == null || audienceListBean.data.size() == 0) {
                        showOneToast(R.string.no_more_data);
                    }
                }

            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                if (pullDown) {
                    mTwinkLy.finishRefreshing();
                } else {
                    // Rolling back keeps retries on the same page. Example: at page 2 a pull-up
                    // asks for page 3; it fails, the counter returns to 2, and the next pull-up
                    // asks for page 3 again.
                    mCurrentPage--;
                    mTwinkLy.finishLoadmore();
                }
            }
        });
    }
}
