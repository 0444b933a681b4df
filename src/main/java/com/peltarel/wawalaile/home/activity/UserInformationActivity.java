/*
 * Shows one player's profile header and a paged two-column grid of that player's items. onCreate
 * reads the user id from the extra that newIntent sets, builds a circular avatar loader, wires the
 * grid and refresh layout, and then requests the profile, whose callback fills the header views.
 * The refresh listener drives getData, which loads the item list one page at a time. The page
 * field is shared between the refresh callbacks and getData's response handler: it decides which
 * page is requested and whether the results replace or extend the list.
 */
package com.peltarel.wawalaile.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.glide.transform.CircleTransform;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.adapter.UserInformationAdapter;
import com.peltarel.wawalaile.home.bean.AudienceDetailBean;
import com.peltarel.wawalaile.home.bean.AudienceWawaBean;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

/**
 * 玩家信息
 */
public class UserInformationActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.img_show)
    ImageView mImgShow;
    @BindView(R.id.img_sex)
    ImageView mImgSex;
    @BindView(R.id.fragment)
    FrameLayout mFragment;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.ID)
    TextView mID;
    @BindView(R.id.catch_number)
    TextView mCatchNumber;
    @BindView(R.id.give_number)
    TextView mGiveNumber;
    @BindView(R.id.get_number)
    TextView mGetNumber;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.twinkLy)
    TwinklingRefreshLayout mTwinkLy;
    private String mUserId;
    /**
     * Shared Glide request, configured once so each avatar load gets the placeholder, the circle
     * crop, no fade-in and full disk caching.
     */
    private DrawableRequestBuilder<String> mRequestBuilder;
    private AudienceDetailBean mAudienceDetailBean;

    /**
     * Builds the launch intent; the key "user_id" must match the one read in onCreate, or mUserId
     * ends up null.
     */
    public static Intent newIntent(Activity activity, String user_id) {
        Intent intent = new Intent(activity, UserInformationActivity.class);
        intent.putExtra("user_id", user_id);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_user_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        mUserId = getIntent().getStringExtra("user_id");
        // Built before getUserDetail runs, because the profile callback loads the avatar through
        // this builder.
        mRequestBuilder = GlideUtil.getRequestManager(getActivity())
                .fromString()
                .placeholder(R.drawable.default_cover)
                .dontAnimate()
                .transform(new CircleTransform(getActivity()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // initViews must run first: it creates mAdapter, which getData uses when the first page
        // arrives.
        initViews();
        getUserDetail();
    }

    private void initViews() {

        // The send button is shown greyed out, and its click listener below only answers with a
        // not-developed toast.
        mTvSend.setVisibility(View.VISIBLE);
        mTvSend.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.gray));

        mAdapter = new UserInformationAdapter(this);

        mAdapter.setOnClickChildButtonListener(new UserInformationAdapter.OnClickChildButtonListener() {
            @Override
            public void onClickPlay(int position) {
                // Plays the video attached to the tapped item, passing false as PlayVodActivity's
                // third argument.
                startActivity(PlayVodActivity.newIntent(getActivity(), mAdapter.getItem(position).video, false));
            }
        });

        mRv.setLayoutManager(new GridLayoutManager(this, 2));
        mRv.setAdapter(mAdapter);

        ProgressLayout header = new ProgressLayout(getActivity());
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        mTwinkLy.setHeaderView(header);

        mTwinkLy.setFloatRefresh(true);
        mTwinkLy.setEnableOverScroll(false);
        mTwinkLy.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1, so the response replaces the list
                // instead of appending to it.
                page = 1;
                LogPlus.e("page ===== " + page);
                getData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });
        // Starting a refresh here goes through onRefresh, so the first load also sets page to 1.
        mTwinkLy.startRefresh();
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOneToast(R.string.nodevelop);
            }
        });
    }

    private void getUserDetail() {

        CommonProto.get().audience_detail(mUserId, new HttpProtocol.Callback<AudienceDetailBean>() {
            @Override
            public void onSuccess(AudienceDetailBean audienceDetailBean) {

                AudienceDetailBean.DataBean data = audienceDetailBean.data;
                // The whole response is kept, while only its data part is used to fill the views.
                mAudienceDetailBean = audienceDetailBean;
                loadUserDetail(data);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
            }
        });
    }

    private void loadUserDetail(AudienceDetailBean.DataBean detail) {
        mRequestBuilder.load(detail.avatar).into(mImgShow);

        mName.setText(detail.user_nicename);
        mID.setText(getString(R.string.q_id_q, detail.user_id));
        mCatchNumber.setText(String.valueOf(detail.total));
        mGiveNumber.setText(String.valueOf(detail.ztotal));
        mGetNumber.setText(String.valueOf(detail.gtotal));

        // A sex of "1" selects the male icon; any other value, including null because the literal
        // is the receiver of equals, shows the female icon.
        if ("1".equals(detail.sex)) {
            mImgSex.setImageResource(R.mipmap.ic_man);
        } else {
            mImgSex.setImageResource(R.mipmap.ic_lady);
        }
    }

    /**
     * Next page to request. It stays 0 until the first refresh sets it to 1, and it only advances
     * in getData's success path.
     */
    private int page;
    UserInformationAdapter mAdapter;

    /**
     * Requests the current page; the same page value, read again in the callback, chooses whether
     * to replace the list (page 1) or append to it (later pages) and which spinner to stop.
     */
    public void getData() {

        CommonProto.get().audience_wawa(mUserId, page, new HttpProtocol.Callback<AudienceWawaBean>() {
            @Override
            public void onSuccess(AudienceWawaBean audienceWawaBean) {
                if (page == 1) {
                    mAdapter.setNewData(audienceWawaBean.data);
                    mTwinkLy.finishRefreshing();
                } else {
                    mAdapter.appendData(audienceWawaBean.data);
                    mTwinkLy.finishLoadmore();
                }

                // page moves on only after a non-empty page, so an empty result is asked for again
                // on the next load-more. Example: pages 1 and 2 return items and page becomes 3;
                // page 3 is empty, the no-more-data toast shows, and the next pull-up requests
                // page 3 again. An empty first page shows no toast.
                if (audienceWawaBean.data.size() == 0) {
                    LogPlus.e("page ===== " + page);
                    if (page != 1) {
                        showOneToast(R.string.no_more_data);
                    }
                } else {
                    page++;
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                if (page == 1) {
                    mTwinkLy.finishRefreshing();
                } else {
                    mTwinkLy.finishLoadmore();
                }
            }
        });
    }
}
