/*
 * Gift exchange screen: shows a header image and HTML description from getKnow, plus a paged list
 * of exchangeable gifts fetched 10 at a time from giftConverList with pull-to-refresh and
 * load-more. The loadmore field holds the next page to request; initData and refresh reset it to 1
 * and each page that loads with data increments it, so loadMore always asks for the page after the
 * last one received. Tapping a gift opens GiftDetailsActivity; exchanging first fetches body
 * numbers, then shows DialogExchangeGift, and a successful exchange reloads page 1.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.ExchangeGitAdapter;
import com.peltarel.wawalaile.mine.bean.BodyNumListBean;
import com.peltarel.wawalaile.mine.bean.GetGiftListBean;
import com.peltarel.wawalaile.mine.bean.KnowBean;
import com.peltarel.wawalaile.mine.interfaces.ExchangeScuessListener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.mine.widget.DialogExchangeGift;

public class ExchangeGitActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.twinkLy)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.img_exchange)
    ImageView mImgExchange;
    ExchangeGitAdapter mAdapter;
    /**
     * Glide request builder set up once in onCreate and reused for each header image load.
     */
    private DrawableRequestBuilder<String> mRequestBuilder;
    /**
     * HTML text from getKnow; null until that request succeeds, and passed as is to
     * ExchangeDetailActivity.
     */
    private String content;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_excheange_git;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The placeholder shows until the image loads; DiskCacheStrategy.ALL keeps both the source
        // and the resized image on disk.
        mRequestBuilder = GlideUtil.getRequestManager(getActivity())
                .fromString().placeholder(R.drawable.default_small_banner).
                        dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        mTitleBar.leftExit(this);
        mAdapter = new ExchangeGitAdapter(this,this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        // The adapter is attached before initData, so the list callbacks always have an adapter to
        // fill.
        initrefresh();
        initData();
        initEvent();
    }

    private void initrefresh() {
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        //禁用越界回弹
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // Handler() binds to the looper of the thread it is created on, here the UI thread, so
            // refresh runs there 500 ms after the pull.
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //延迟500毫秒后刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        refresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Same 500 ms delay for the pull-up; loadMore then asks for the page stored in
                // loadmore.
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

    private void initData() {
        // The header request and the first-page request run independently and may finish in either
        // order.
        MineNetWorkHttp.get().getKnow(new HttpProtocol.Callback<KnowBean>() {
            @Override
            public void onSuccess(KnowBean knowBean) {
                if(knowBean!=null){
                    // Only knowBean itself is null-checked before its data is read.
                    mRequestBuilder.load(knowBean.data.pic).into(mImgExchange);
                    content=knowBean.data.content;
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());

            }
        });
        // Example: initData loads page 1 and loadmore becomes 2; a pull-up loads page 2 and it
        // becomes 3; if page 3 comes back empty, loadmore stays 3 and the next pull-up asks for
        // page 3 again.
        loadmore=1;
        MineNetWorkHttp.get().giftConverList(loadmore,10, new HttpProtocol.Callback<GetGiftListBean>() {
            @Override
            public void onSuccess(GetGiftListBean getGiftListBean) {
                // Replaces the whole list rather than appending, since this is page 1.
                mAdapter.setNewData(getGiftListBean.data);
                loadmore++;
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });


    }

    /**
     * Next page number for giftConverList; starts at 1 and is only changed on the request paths
     * described in the overview.
     */
    private int loadmore=1;

    public void initEvent() {
        mAdapter.setExchangeGiftListener(new ExchangeGitAdapter.ExchangeGiftListener() {
            @Override
            public void details(GetGiftListBean.DataBean item,int positon) {
                // GiftDetailsActivity has to read the item under this exact key.
                Intent intent =new Intent(ExchangeGitActivity.this,GiftDetailsActivity.class);
                intent.putExtra("gift_deatile",item);
                startActivity(intent);
            }

            @Override
            public void exchange(GetGiftListBean.DataBean item, int positon) {
                // A new dialog per tap; it is shown only after getBodyNum succeeds, so on failure
                // the user sees just the toast.
                final DialogExchangeGift dialogExchangeGift = new DialogExchangeGift(ExchangeGitActivity.this);
                MineNetWorkHttp.get().getBodyNum(item.id, new HttpProtocol.Callback<BodyNumListBean>() {
                    @Override
                    public void onSuccess(BodyNumListBean bodyNumListBean) {
                        dialogExchangeGift.show();
                        dialogExchangeGift.updateView(bodyNumListBean);

                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                            showToast(e.getMessage());
                    }
                });
                // Each dialog gets its own listener, so a successful exchange reloads page 1 and
                // the list shows the change.
                dialogExchangeGift.setExchangeListener(new ExchangeScuessListener() {
                    @Override
                    public void ExchangeScuess() {
                        //兑换成功要刷新
                        refresh();

                    }
                });
            }
        });

        // The title bar's right text opens ExchangeNotesActivity.
        mTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExchangeNotesActivity.class);
            }
        });
    }

    /**
     * Repeats the list part of initData, but also ends the pull-to-refresh header on both success
     * and failure, without which the header would stay stuck.
     */
    private void refresh() {
        loadmore=1;
        MineNetWorkHttp.get().giftConverList(loadmore,10, new HttpProtocol.Callback<GetGiftListBean>() {
            @Override
            public void onSuccess(GetGiftListBean getGiftListBean) {
                mAdapter.setNewData(getGiftListBean.data);
                loadmore++;
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                refreshLayout.finishRefreshing();
                showToast(e.getMessage());
            }
        });

    }


    /**
     * Appends rather than replaces, and ends the load-more footer on every path.
     */
    private void loadMore() {
        MineNetWorkHttp.get().giftConverList(loadmore, 10, new HttpProtocol.Callback<GetGiftListBean>() {
            @Override
            public void onSuccess(GetGiftListBean bean) {
                // An empty page shows a toast and leaves loadmore unchanged, so a later pull-up
                // asks for the same page again.
                if (bean.data.isEmpty()) {
                    showToast(getResources().getString(R.string.new_data));
                    refreshLayout.finishLoadmore();
                    return;
                }else {
                    mAdapter.appendData(bean.data);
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
     * Reached through the binding class's debouncing listener on the header image.
     */
    @OnClick(R.id.img_exchange)
    public void onClick(View view) {
        switch (view.getId()) {
            //顶部图片
            case R.id.img_exchange:
                // Passes content even when getKnow has not succeeded yet, in which case the detail
                // screen receives null.
                startActivity(ExchangeDetailActivity.newIntent(this,content));
                break;
            default:
                break;
        }
    }

}
