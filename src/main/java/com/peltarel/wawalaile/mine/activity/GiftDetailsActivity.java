/*
 * Shows one gift's picture, name and exchange count above two tabbed pages. The screen can be
 * opened with a full list item under "gift_deatile", which fills the header at once and supplies
 * the id, or with a bare id under "id"; when both are sent, the item's id is used. The details
 * request then overwrites the header. Only on success does it build the ViewPager and tab
 * indicator, so the two page fragments can read the loaded gift through getGiftBean(). If the
 * request fails, no pages are built and only a toast is shown.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.GetGiftListBean;
import com.peltarel.wawalaile.mine.bean.GiftDetailsBean;
import com.peltarel.wawalaile.mine.fragment.ExchangeGiftFragment;
import com.peltarel.wawalaile.mine.fragment.GiftDetailsFragment;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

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
 * 礼物详情: 礼物介绍 + 兑换过的人
 * 从兑换礼物列表进来带"gift_deatile"(GetGiftListBean.DataBean), 从我的礼物进来带"id"(礼物id)
 */
public class GiftDetailsActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.convert_num)
    TextView mConvertNum;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Stays null until the details request succeeds. It is set before initViewPager runs, so
     * fragments created there find it through getGiftBean.
     */
    private GiftDetailsBean.DataBean mGiftBean;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_gift_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);

        // giftId can still be null here when neither extra was sent; it is passed to the request
        // as it is.
        String giftId = getIntent().getStringExtra("id");
        GetGiftListBean.DataBean item = (GetGiftListBean.DataBean) getIntent().getSerializableExtra("gift_deatile");
        if (item != null) {
            // When the list item is present its id replaces the "id" extra, so the item wins if
            // both are sent.
            giftId = item.id;
            // The header comes from the list item straight away, then is overwritten by the
            // details response in onSuccess.
            GlideUtil.loadImg(this, item.img, mImg);
            mName.setText(item.name);
            mConvertNum.setText(getString(R.string.exchange_txt_1, item.convert_num));
        }
        initData(giftId);
    }

    private void initData(String giftId) {
        MineNetWorkHttp.get().getGiftDetails(giftId, new HttpProtocol.Callback<GiftDetailsBean>() {
            @Override
            public void onSuccess(GiftDetailsBean giftDetailsBean) {
                mGiftBean = giftDetailsBean.data;
                mName.setText(mGiftBean.name);
                mConvertNum.setText(getString(R.string.exchange_txt_1, mGiftBean.convert_num));
                // The image is only replaced when the first gift_img entry is non-empty; otherwise
                // any image already loaded from the list item stays.
                if (mGiftBean.gift_img != null && !mGiftBean.gift_img.isEmpty()
                        && !TextUtils.isEmpty(mGiftBean.gift_img.get(0))) {
                    GlideUtil.loadImg(GiftDetailsActivity.this, mGiftBean.gift_img.get(0), mImg);
                }
                // The pages are created only here, after mGiftBean is set, because both fragments
                // need the gift data.
                initViewPager();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Returns null if called before the details request has succeeded.
     */
    public GiftDetailsBean.DataBean getGiftBean() {
        return mGiftBean;
    }

    //详情拿到后才建两个页面, 它们都要用到礼物信息
    private void initViewPager() {
        mViewPager.setAdapter(new InnerFragmentAdapter(getSupportFragmentManager(),
                new GiftDetailsFragment(), new ExchangeGiftFragment()));

        // The tab count comes from this string array, separately from the two fragments given to
        // the adapter.
        final String[] titles = getResources().getStringArray(R.array.mineb_gift_details_tabs);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tab titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title colour blends between the normal and selected colours as the pager
                // scrolls.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setNormalColor(Color.parseColor("#666666"));
                titleView.setSelectedColor(Color.parseColor("#54c3f1"));
                // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                // scaled a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.normal_24dp));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 40dp width set below rather than
                // matching the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#54c3f1"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // The helper passes the pager's scroll and page-change events to the indicator; the title
        // click listeners handle the other direction.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Returns the fragment instances it was given, by position, and reports as many pages as it
     * holds.
     */
    private static class InnerFragmentAdapter extends FragmentPagerAdapter {

        private Fragment[] mFragments;

        InnerFragmentAdapter(FragmentManager fm, Fragment... fragments) {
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
