/*
 * Runs the home screen: a two-column grid of rooms below a header that holds an image banner and a
 * scrolling notice strip. onCreate registers an IM text-message observer, starts the online-state
 * service and loads data. getData fills the adapter in one of three modes: full reload, append of
 * the next page, or refresh of a single page, tracked by mCurrentPage and isRequestingRoomInfo. A
 * Timer refreshes the page under the first visible item every 5 seconds, and the lifecycle
 * callbacks switch it on and off. Grid taps, the countdown dialog, quick start and banner routes
 * all enter a room through goToRoom.
 */
package com.peltarel.wawalaile.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.rv_tool.SpacesItemDecoration;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;
import cn.ralvefen.imsdk.event.MessageEvent;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.game.GameProto;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.dialog.CountDownDialog;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.adapter.HomeAdapter;
import com.peltarel.wawalaile.home.adapter.MarqueeAdapter;
import com.peltarel.wawalaile.home.bean.HomeHotBean;
import com.peltarel.wawalaile.home.bean.IndexListBean;
import com.peltarel.wawalaile.home.bean.NewNotice;
import com.peltarel.wawalaile.home.bean.NewNoticeBean;
import com.peltarel.wawalaile.home.service.OnlineStateService;
import com.peltarel.wawalaile.home.widget.MarqueeRecyclerView;
import com.peltarel.wawalaile.mine.activity.CoinsMallActivity;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.bean.GetInfoBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.popups.component.PopupsComponent;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;
import com.peltarel.wawalaile.txim.observer.TextMsgObserver;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.peltarel.wawalaile.utils.helper.ImeTagHelper;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.peltarel.wawalaile.utils.helper.WordFilter;
import com.tencent.TIMMessage;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页界面
 */

public class HomeActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.btn_exchange)
    ImageButton mBtnExchange;
    @BindView(R.id.btn_mine)
    ImageButton mBtnMine;
    /**
     * Also read from the Timer thread, which uses it to work out which page is on screen.
     */
    private GridLayoutManager gridLayoutManager;

    private HomeAdapter<IndexListBean.DataBean> mHomeAdapter;

    /**
     * Time of the last back press in milliseconds. Because it starts at 0, the first press always
     * gives a difference above 2000 and shows the toast.
     */
    private long exittime = 0;

    private CountDownDialog mCountDownDialog;

    private TextMsgObserver mTextMsgObserver;
    /**
     * Banner URLs that start with this prefix are handled in-app by handleRouter; any other URL
     * opens BannerDetailActivity.
     */
    public static final String ROUTER_SCHEME = "wawa";


    private View mHeader;
    private Banner mBanner;
    private MarqueeRecyclerView mRvMessage;
    private MarqueeAdapter<NewNotice> mMarqueeAdapter;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set by the homeHot callback and indexed by banner click position. It is null until that
     * response arrives, and a click before then throws inside the listener's catch.
     */
    private List<HomeHotBean.DataBean.SlideBean> mSlide;

    /**
     * Last page loaded by a full reload or load-more, counted from 1 with 10 rooms per page.
     * Single-page refreshes leave it unchanged.
     */
    int mCurrentPage;
    private DrawableRequestBuilder<String> mRequestBuilder;

    private String mMyId;
    /**
     * Set only by the double-back exit in exit(). onDestroy then ends the whole process.
     */
    private boolean mForceExit;
    private Intent mOnLineServiceIntent;

    /**
     * True while an indexList request is in flight, so the timer skips ticks instead of stacking
     * requests.
     */
    private boolean isRequestingRoomInfo = false;
    /**
     * Marks that onPause ran, so onResume re-checks popups only on a return to this screen and not
     * on the first resume.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForceExit = false;

        LogPlus.e("进入");
        // Must run before mRvMessage.start() and getData below, because initHeader inside it
        // creates mRvMessage, mBanner and mMarqueeAdapter.
        initRecyclerView();
        mCountDownDialog = new CountDownDialog(this);

        // Compared with the user_id of TYPE_MY_GAME messages so that only this user's game
        // invitations open the countdown.
        mMyId = UserHelper.get().getId();

        // Refreshes the stored profile, then checks popups. Failures are ignored.
        MineNetWorkHttp.get().getInfo(mMyId, new HttpProtocol.Callback<GetInfoBean>() {
            @Override
            public void onSuccess(GetInfoBean getInfoBean) {
                UserHelper.get().saveUserInfo(getInfoBean);
                PopupsComponent.checkAndShowPopups(getActivity());
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });


        mTextMsgObserver = new TextMsgObserver() {
            @Override
            public void onNewTextMsg(TIMMessage message, TextMsg textMsg) {
                // A game-ready message opens the countdown only while the activity is started and
                // only if it names this user. Room-status messages patch the grid in place. Notice
                // messages append to the marquee. Other types are ignored.
                switch (textMsg.type) {
                    case TextMsg.TYPE_MY_GAME:
                        //游戏准备
                        if (mActivityStarted && mMyId.equals(textMsg.user_id)) {
                            showMyGameDialog(textMsg.room_id);
                        }
                        break;
                    case TextMsg.TYPE_ROOM_STATUS:
                        //房间更新的状态
                        mHomeAdapter.updateRoomStatus(textMsg);
                        break;
                    case TextMsg.TYPE_NOTICE:
                        //新公告
                        LogPlus.e("收到新公告");
                        mMarqueeAdapter.addData(textMsg.new_notice);
                        break;
                }
            }
        };
        // Removed again in onDestroy.
        MessageEvent.getInstance().addObserver(mTextMsgObserver);

        LogPlus.e("开始服务");
        //开启在线状态服务
        mOnLineServiceIntent = new Intent(this, OnlineStateService.class);
        // Stopped either in onDestroy or earlier by a double-back exit, through stopOnlineService.
        startService(mOnLineServiceIntent);

        // Shared Glide request builder used by the banner's ImageLoader: placeholder image, no
        // fade, all disk caching. It is built before any banner data is requested.
        mRequestBuilder = GlideUtil.getRequestManager(getActivity())
                .fromString()
                .placeholder(R.drawable.default_banner)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        //检查自动登录
        TXLoginMgr.getInstance().checkAutoLogin();
        //启动滚动公告
        mRvMessage.start();

        ImeTagHelper.get().update();
        WordFilter.get().updateWords();

        //刷新数据
        getData(true, -1);
        LogPlus.i("homedebug", "请求数据1");

        // onResume enables the timer again. Enabling first cancels the existing one, so only one
        // timer runs.
        setTimerEnable(true);
    }

    /**
     * Passing true first calls itself with false, then schedules a new TimerTask on a fresh Timer
     * thread: immediately, then every 5000 ms. Passing false cancels and clears both.
     */
    private void setTimerEnable(boolean value) {
        if (value) {
            setTimerEnable(false);
            LogPlus.i("homedebug", "开启定时器");
            timer = new Timer();
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // 每 5 秒刷新当前可见页的房间信息
                    try {
                        if (!isRequestingRoomInfo) {
                            if (null != gridLayoutManager) {
                                // Runs on the Timer's background thread, not the main thread.
                                int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                                if (firstPosition >= 0) {
                                    // Pages hold 10 rooms, and adapter position 0 is the header.
                                    // First visible position 0 or 5 gives page 1; 10 gives 10/10 =
                                    // 1; 11 gives 2; 20 gives 2; 21 gives 3. So rooms 1–10 map to
                                    // page 1.
                                    int page = firstPosition;
                                    if (page != 0 && page % 10 == 0) {
                                        page = page / 10;
                                    } else {
                                        page = page / 10 + 1;
                                    }
                                    // A page of 0 or more with pullDown false is a single-page
                                    // refresh. It leaves mCurrentPage alone and does not reload
                                    // notices or the banner.
                                    getData(false, page);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catching here keeps an exception from ending the Timer thread, which
                        // would stop all later refreshes.
                        e.printStackTrace();
                    }
                }
            };
            if (timer != null) {
                timer.schedule(timerTask, 0, 5000);
            }
        } else {
            LogPlus.i("homedebug", "关闭定时器");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate's getData has already set mCurrentPage to 1, so this call is a single-page
        // refresh of the last loaded page. Because pullDown is true, it also reloads notices and
        // the banner.
        getData(true, mCurrentPage);
        LogPlus.i("homedebug", "请求数据2");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is not in the foreground.
        setTimerEnable(false);
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTimerEnable(true);
        // Popups are re-checked only after a real pause, and only if a user id is stored.
        if (isPaused) {
            isPaused = false;
            if (!TextUtils.isEmpty(UserHelper.get().getId())) {
                PopupsComponent.checkAndShowPopups(getActivity());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the notice scrolling as well as the timer.
        mRvMessage.stop();
        setTimerEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setTimerEnable(false);
        MessageEvent.getInstance().deleteObserver(mTextMsgObserver);
        stopOnlineService();
        if (mForceExit){
            // Ends the process after a double-back exit, so nothing else from the app keeps
            // running.
            System.exit(0);
        }
    }

    /**
     * Nulling the intent makes a second call a no-op, for example exit() followed by onDestroy.
     */
    private void stopOnlineService() {
        if (mOnLineServiceIntent != null) {
            stopService(mOnLineServiceIntent);
            mOnLineServiceIntent = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean exit = false;
        // super.onKeyDown is not called for the back key, so exit() alone decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            exit = super.onKeyDown(keyCode, event);
        }
        return exit;
    }

    private void exit() {
        // Two presses within 2000 ms exit. Presses at 10000 and 11500 give 1500, so the app
        // finishes. A second press at 12500 gives 2500, so the toast shows again and the window
        // restarts.
        if (System.currentTimeMillis() - exittime > 2000) {
            showToast(getString(R.string.text49));
            exittime = System.currentTimeMillis();
        } else {
            stopOnlineService();
            this.mForceExit = true;
            finish();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_home;
    }

    /**
     * The header is inflated against mRecyclerView without attaching it, and the adapter adds it
     * as position 0. The banner rotates every 4000 ms. The loader receives the SlideBean objects
     * passed to update, not plain URLs.
     */
    private void initHeader() {
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_home_banner, mRecyclerView, false);
        mBanner = mHeader.findViewById(R.id.banner);
        mBanner.setDelayTime(4000);
        mBanner.setViewPagerIsScroll(true);
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                HomeHotBean.DataBean.SlideBean item = (HomeHotBean.DataBean.SlideBean) path;
                mRequestBuilder
                        .load(item.slide_pic)
                        .into(imageView);
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                try {
                    HomeHotBean.DataBean.SlideBean slideBean = mSlide.get(position);
                    // A slide is ignored when its content is empty and its URL is empty or "#".
                    // Content "" with URL "#" does nothing. Content "" with a URL starting with
                    // wawa is routed.
                    if (null != slideBean && !("".equals(slideBean.slide_content) && ("".equals(slideBean.slide_url) || "#".equals(slideBean.slide_url)))) {
                        // An empty or non-scheme URL opens the detail page for the slide. A URL
                        // with the scheme prefix is parsed as an in-app route.
                        if (TextUtils.isEmpty(slideBean.slide_url) || !slideBean.slide_url.startsWith(ROUTER_SCHEME)) {
                            startActivity(BannerDetailActivity.newIntent(getActivity(), slideBean));
                        } else {
                            handleRouter(slideBean.slide_url);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        mRvMessage = mHeader.findViewById(R.id.rv_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvMessage.setLayoutManager(linearLayoutManager);
        mMarqueeAdapter = new MarqueeAdapter<>(this, mRvMessage);
        mRvMessage.setAdapter(mMarqueeAdapter);
    }

    private void initRecyclerView() {
        // Two columns. Position 0, the header, spans both, and each room takes one column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }

        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        int hSpace = getResources().getDimensionPixelSize(R.dimen.normal_30dp);
        // The spacing decoration is given the same span count as the grid.
        mRecyclerView.addItemDecoration(SpacesItemDecoration.newInstance(0, hSpace, gridLayoutManager.getSpanCount()));
        initHeader();

        mHomeAdapter = new HomeAdapter<>(this);

        mHomeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder commonHolder, int position) {
                IndexListBean.DataBean item = mHomeAdapter.getItem(position);
                if (null != item) {
                    // Statuses 2, 1 and 4 each block entry with their own message. Any other
                    // status enters the room.
                    if (item.getStatus() == 2) {
                        showOneToast(R.string.jiqi_weihu_zhong);
                        return;
                    }
                    if (item.getStatus() == 1) {
                        showOneToast(R.string.buhuozhong_wanqitajiqiba);
                        return;
                    }

                    if (item.getStatus() == 4) {
                        showOneToast(getString(R.string.text41));
                        return;
                    }

                    goToRoom(item.room_id, false);
                }
            }
        });
        mHomeAdapter.setHeader(mHeader);
        mRecyclerView.setAdapter(mHomeAdapter);

        // 设置刷新样式
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeResources(R.color.end_pink_blue, R.color.start_pink);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.setFloatRefresh(true);

        mRefreshLayout.setEnableOverScroll(false);
        // Pull-to-refresh reloads from page 1. Load-more requests mCurrentPage + 1.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // 下拉刷新
                getData(true, -1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // 上拉加载更多
                getData(false, -1);
            }
        });

        // 设置监听的目标View
        mRefreshLayout.setTargetView(mRecyclerView);
    }

    /**
     * Requests the room on the io scheduler and handles the result on the main thread.
     * bindToLifecycle ties the subscription to the activity. doFinally dismisses the waiting
     * dialog after success, failure or disposal. Success opens GameActivity with the room data and
     * the countdown flag. Failure shows the server's message.
     */
    private void goToRoom(String id, final boolean withCountdown) {
        showWaitingDialog(R.string.enter_room, false);
        GameProto.get().rx_goto_room(id)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissWaitingDialog();
                    }
                })
                .subscribe(new SuccessFailureAction<RoomInfoBean>() {
                    @Override
                    public void onSuccess(RoomInfoBean successValue) {
                        startActivity(GameActivity.newIntent(getActivity(), successValue.data, withCountdown));
                    }

                    @Override
                    public void onFailure(ErrorMsgException failureValue) {
                        showOneToast(failureValue.getMessage());
                    }
                });
    }

    public void showMyGameDialog(final String roomId) {
        // Counts down from 5. Starting enters the room with withCountdown true, and cancel does
        // nothing.
        mCountDownDialog.showCountDown(5, new CountDownDialog.CountDownListener() {
            @Override
            public void onCancel(CountDownDialog dialog) {

            }

            @Override
            public void onStart(CountDownDialog dialog) {
                goToRoom(roomId, true);
            }
        });
    }

    /**
     * A specialPage of 0 or more refreshes only that page. Otherwise pullDown resets to page 1 and
     * load-more advances one page. Example: with mCurrentPage at 3, load-more requests page 4, and
     * a failure rolls the counter back to 3.
     */
    private void getData(final boolean pullDown, int specialPage) {
        final boolean isOnlyRefresh = specialPage >= 0;
        // 只刷新某一页时不改动已加载到的页数, 否则加载更多会重复加载
        if (!isOnlyRefresh) {
            mCurrentPage = pullDown ? 1 : mCurrentPage + 1;
        }
        // Set before the request, so a timer tick during it is skipped. Both callbacks clear it.
        isRequestingRoomInfo = true;
        CommonProto.get().indexList(isOnlyRefresh ? specialPage : mCurrentPage, 10, new HttpProtocol.Callback<IndexListBean>() {
            @Override
            public void onSuccess(IndexListBean indexListBean) {
                isRequestingRoomInfo = false;
                if (isOnlyRefresh) {
                    // A single-page refresh finishes neither refresh animation, because neither
                    // gesture started it.
                    mHomeAdapter.refreshData(indexListBean.data);
                } else if (pullDown) {
                    mHomeAdapter.setNewData(indexListBean.data);
                    mRefreshLayout.finishRefreshing();
                } else {
                    mHomeAdapter.appendData(indexListBean.data);
                    mRefreshLayout.finishLoadmore();
                    // An empty or null page after load-more means the end of the list.
                    if (null == indexListBean.data || indexListBean.data.size() == 0) {
                        showOneToast(R.string.no_more_data);
                    }
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                isRequestingRoomInfo = false;
                if (pullDown) {
                    mRefreshLayout.finishRefreshing();
                } else {
                    if (!isOnlyRefresh) {
                        // Only a load-more rolls back, because only it advanced the counter.
                        mCurrentPage--;
                    }
                    mRefreshLayout.finishLoadmore();
                }
            }
        });

        // Notices and the banner reload on every pullDown call (onCreate, onStart,
        // pull-to-refresh), independent of the room list result.
        if (pullDown) {
            CommonProto.get().get_new_notice(new HttpProtocol.Callback<NewNoticeBean>() {
                @Override
                public void onSuccess(NewNoticeBean newNoticeBean) {
                    mMarqueeAdapter.setNewData(newNoticeBean.data);
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                }
            });
            CommonProto.get().homeHot(new HttpProtocol.Callback<HomeHotBean>() {
                @Override
                public void onSuccess(HomeHotBean homeHotBean) {
                    // Kept so banner click positions map onto the same slides the banner shows.
                    mSlide = homeHotBean.data.slide;
                    mBanner.update(mSlide);
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                }
            });
        }
    }

    @OnClick({R.id.btn_mine, R.id.btn_exchange, R.id.quick_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_mine:
                startActivity(MineActivity.class);
                break;
            case R.id.btn_exchange:
                startActivity(CoinsMallActivity.class);
                break;
            case R.id.quick_start:
                // Quick start sends a null room id and opens whichever room the server returns.
                goToRoom(null, false);
                break;
        }
    }

    private void handleRouter(String routerUrl) {
        Uri uri = CommonUtil.parseUriOrNull(routerUrl);
        if (null != uri && !uri.getPathSegments().isEmpty() && !TextUtils.isEmpty(uri.getPathSegments().get(0))) {
            switch (uri.getPathSegments().get(0).toLowerCase()) {
                case "room":
                    goToRoom(uri.getQueryParameter("id"), false);
                    break;
            }
        }
    }
}
