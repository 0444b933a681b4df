/*
 * Shows the user's doll summary header and six status tabs of doll lists, and opens the exchange,
 * send and game record flows. onCreate sets up the title bar and a circular avatar loader,
 * requests the header data, then builds the pager. The pager's six fragments are reused if the
 * fragment manager restored them, and a tab strip built from a string array is bound to it. The
 * first flag ties these together: it is cleared whenever the user leaves for another screen or
 * opens a dialog, and from then on every onResume asks all six fragments to reload their lists.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.ToastUtil;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.glide.transform.CircleTransform;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.DialogExchangeGiftBean;
import com.peltarel.wawalaile.mine.bean.MyChildTopBean;
import com.peltarel.wawalaile.mine.fragment.AllChildFragment;
import com.peltarel.wawalaile.mine.fragment.FinishGiveFragment;
import com.peltarel.wawalaile.mine.fragment.FinishSendFragment;
import com.peltarel.wawalaile.mine.fragment.GetChildFragment;
import com.peltarel.wawalaile.mine.fragment.SendFragment;
import com.peltarel.wawalaile.mine.fragment.WaitSendFragment;
import com.peltarel.wawalaile.mine.interfaces.ExchangeCoinSucessListener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.mine.widget.CanSendDialog;
import com.peltarel.wawalaile.mine.widget.ExchangeCoinDialog;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 我的娃娃屋
 */

public class MyChildActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Kept so refresh() can reach each page directly; initViewPager assigns them at positions 0 to
     * 5, the same order the adapter and the tab titles use.
     */
    private AllChildFragment mAllChildFragment;
    private SendFragment mSendFragment;
    private WaitSendFragment mWaitSendFragment;
    private FinishSendFragment mFinishSendFragment;
    private FinishGiveFragment mFinishGiveFragment;
    private GetChildFragment mGetChildFragment;
    private InnerFragmentAdapter mAdapter;
    @BindView(R.id.fragment)
    FrameLayout mFragment;
    @BindView(R.id.img_show)
    ImageView mImgShow;
    @BindView(R.id.img_sex)
    ImageView mImgSex;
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
    @BindView(R.id.huan_gift)
    TextView mHuanGift;
    @BindView(R.id.exchange_coin)
    TextView mHuanMoney;
    @BindView(R.id.send)
    TextView mSend;

    /**
     * Glide builder used by the header: it shows the default avatar while loading, skips the fade,
     * crops to a circle and caches both source and result on disk.
     */
    private DrawableRequestBuilder<String> mRequestBuilder;
    public static final int SELECT_SUCESS = 10;
    /**
     * True only until the user first opens another screen or dialog from here; nothing sets it
     * back to true, so the onResume right after creation skips reloading and every later one
     * reloads all tabs.
     */
    private boolean first = true;  //用来判断返回时是否刷新

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_child;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.leftExit(this);
        // The right title text opens the game record screen; clearing first makes the return to
        // this screen reload the lists.
        mTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first = false;
                startActivity(GameRecordActivity.class);
            }
        });

        mRequestBuilder = GlideUtil.getRequestManager(getActivity())
                .fromString()
                .placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .transform(new CircleTransform(getActivity()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The header request is asynchronous, so the pager is built at once and the header fills
        // in whenever the callback arrives.
        initChildTop();
        initViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs straight after onCreate, but first is still true then, so nothing is reloaded
        // on that pass.
        refresh();
    }

    /**
     * Starts a pull-to-refresh on each of the six fragments' refresh layouts, but only once first
     * has been cleared; it is also called directly after a coin exchange succeeds.
     */
    private void refresh() {
        if (!first) {
            mAllChildFragment.refreshLayout.startRefresh();
            mSendFragment.refreshLayout.startRefresh();
            mWaitSendFragment.refreshLayout.startRefresh();
            mFinishSendFragment.refreshLayout.startRefresh();
            mFinishGiveFragment.refreshLayout.startRefresh();
            mGetChildFragment.refreshLayout.startRefresh();
        }
    }


    private void initChildTop() {
        MineNetWorkHttp.get().getChildTop(new HttpProtocol.Callback<MyChildTopBean>() {
            @Override
            public void onSuccess(MyChildTopBean myChildTopBean) {
                getTopData(myChildTopBean);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // On failure only the server message is toasted, and the header views keep what
                // the layout defines.
                showToast(e.getMessage());
            }
        });
    }

    private void getTopData(MyChildTopBean myChildTopBean) {
        // Fills the header from the response: avatar, sex icon, nickname, ID and the three
        // counters.
        mRequestBuilder.load(myChildTopBean.data.avatar).into(mImgShow);
        GlideUtil.loadCircleImg(MyChildActivity.this, myChildTopBean.data.avatar, mImgShow);
        // Sex "1" shows the male icon and "2" the female one; any other value leaves the image as
        // the layout sets it.
        switch (myChildTopBean.data.sex) {
            case "1":
                mImgSex.setImageResource(R.mipmap.ic_man);
                break;
            case "2":
                mImgSex.setImageResource(R.mipmap.ic_lady);
                break;
        }
        mName.setText(myChildTopBean.data.user_nicename);
        // The ID is wrapped in parentheses, so a user_id of 1024 shows as "(ID:1024)".
        mID.setText("(ID:" + myChildTopBean.data.user_id + ")");
        mCatchNumber.setText(myChildTopBean.data.total);
        mGiveNumber.setText(myChildTopBean.data.ztotal);
        mGetNumber.setText(myChildTopBean.data.gtotal);
    }


    /**
     * Each button clears first so the list tabs reload when this screen resumes. The exchange-gift
     * button opens a screen. Send and exchange-coin both fetch the same doll list and open their
     * dialog only when the list is non-empty; otherwise each toasts its own empty message.
     */
    @OnClick({R.id.exchange_coin, R.id.huan_gift, R.id.send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.huan_gift:
                first = false;
                startActivity(ExchangeGitActivity.class);
                break;
            case R.id.send: //可赠送
                first = false;
                // The dialog is built before the request but shown only in the success callback,
                // where updateView then fills it with the fetched list.
                CanSendDialog canSendDialog = new CanSendDialog(this);
                MineNetWorkHttp.get().getWawaList(new HttpProtocol.Callback<DialogExchangeGiftBean>() {
                    @Override
                    public void onSuccess(DialogExchangeGiftBean dialogExchangeGiftBean) {
                        if (dialogExchangeGiftBean.data.size() != 0) {
                            canSendDialog.show();
                            canSendDialog.updateView(dialogExchangeGiftBean);
                        } else {
                            showToast(R.string.toast_txt_12);
                        }
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        showToast(e.getMessage());
                    }
                });
                break;
            case R.id.exchange_coin: //可兑换
                first = false;
                ExchangeCoinDialog exchangecoinDialog = new ExchangeCoinDialog(this);
                MineNetWorkHttp.get().getWawaList(new HttpProtocol.Callback<DialogExchangeGiftBean>() {
                    @Override
                    public void onSuccess(DialogExchangeGiftBean dialogExchangeGiftBean) {
                        if (dialogExchangeGiftBean.data.size() != 0) {
                            exchangecoinDialog.show();
                            exchangecoinDialog.updateView(dialogExchangeGiftBean);
                        } else {
                            showToast(R.string.toast_txt_13);
                        }
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        showToast(e.getMessage());
                    }
                });
                // The listener is set synchronously, before the list request returns, so it is in
                // place whenever the dialog reports a successful exchange. It then toasts and
                // reloads all tabs, which runs because first was cleared above.
                exchangecoinDialog.setExchangeSucessListener(new ExchangeCoinSucessListener() {
                    @Override
                    public void exchangeCoinSucess() {
                        ToastUtil.show(MyChildActivity.this, "兑换成功");
                        refresh();
                    }
                });
                break;
        }
    }

    private void initViewPager() {
        // Each page's fragment is looked up before the adapter exists. After the activity is
        // recreated, the fields then point to the same instances that FragmentPagerAdapter reuses
        // from the fragment manager. New instances would never be attached, and refresh() would
        // act on fragments with no views.
        mAllChildFragment = (AllChildFragment) restored(0, new AllChildFragment());
        mSendFragment = (SendFragment) restored(1, new SendFragment());
        mWaitSendFragment = (WaitSendFragment) restored(2, new WaitSendFragment());
        mFinishSendFragment = (FinishSendFragment) restored(3, new FinishSendFragment());
        mFinishGiveFragment = (FinishGiveFragment) restored(4, new FinishGiveFragment());
        mGetChildFragment = (GetChildFragment) restored(5, new GetChildFragment());
        mAdapter = new InnerFragmentAdapter(getSupportFragmentManager(), mAllChildFragment, mSendFragment, mWaitSendFragment, mFinishSendFragment, mFinishGiveFragment, mGetChildFragment);

        mViewPager.setAdapter(mAdapter);
        initPeriodIndicator();
    }

    /** The page's fragment that the fragment manager restored (the pager then uses it), else the new one. */
    private Fragment restored(int position, Fragment fragment) {
        // The tag matches the name FragmentPagerAdapter gives each page fragment it adds, built
        // from the pager's view id and the position; for example, pager id 2131 at position 3
        // gives "android:switcher:2131:3".
        Fragment old = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
        return old != null ? old : fragment;
    }

    private void initPeriodIndicator() {
        // The tab count comes from this array, not from the adapter, so its length and order must
        // match the six fragments; tab index i selects page i.
        final String[] periods = getResources().getStringArray(R.array.myChild_status);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());

        // Adjust mode, with the same weight of 1 returned for every title, spreads the tabs evenly
        // over the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return periods.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The color transition title blends between the normal and selected colors as the
                // page scrolls, not just when a page is selected.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(periods[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#54c3f1"));
                // The dimension is read as a pixel size, so COMPLEX_UNIT_PX keeps it from being
                // scaled a second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.normal_24dp));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 40dp width set below, whatever the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#54c3f1"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.00f;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // With six pages, a limit of 5 keeps every other page alive beside the current one, so all
        // fragments stay created while this screen lives.
        mViewPager.setOffscreenPageLimit(5);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline and title colors follow swipes as well as taps.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Serves a fixed array of fragments by position; getItem is only asked for a position whose
     * fragment the manager does not already hold under its tag.
     */
    private static class InnerFragmentAdapter extends FragmentPagerAdapter {

        private Fragment[] mFragments;

        public InnerFragmentAdapter(FragmentManager fm, Fragment... fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }
}
