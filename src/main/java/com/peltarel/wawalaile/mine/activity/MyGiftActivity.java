/*
 * Shows the user's gift summary and one tab per gift status, and collects chosen gifts to be
 * mailed. initViewPager makes one MyGiftFragment per STATUS entry and keeps all of them alive
 * through the offscreen limit. A fragment reports its checked gifts through getChoose, which
 * updates the count label and enables the mail button. The mail button joins the chosen ids and
 * opens DeliveryAddressActivity. onResume reloads the header every time and, after the first
 * resume, also refreshes the visible page.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.ConvertListBean;
import com.peltarel.wawalaile.mine.bean.ConvertNumBean;
import com.peltarel.wawalaile.mine.bean.GiftDataBean;
import com.peltarel.wawalaile.mine.fragment.MyGiftFragment;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物: 按状态分页, 勾选寄存中的礼物去邮寄
 */
public class MyGiftActivity extends BaseActivity {
    //各个页面的礼物状态, 顺序同 R.array.mineb_gift_status
    private static final String[] STATUS = {"", "1", "2", "3", "4"};

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.img_show)
    ImageView mImgShow;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.ID)
    TextView mID;
    @BindView(R.id.gift_number)
    TextView mGiftNumber;
    @BindView(R.id.body_number)
    TextView mBodyNumber;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.choose_number)
    TextView mChooseNumber;
    @BindView(R.id.btn_mail)
    Button mBtnMail;

    /**
     * One fragment per STATUS entry, at the same index as its pager page, so onResume can look one
     * up by the current item.
     */
    private MyGiftFragment[] mFragments;
    /**
     * getChoose replaces this with the list a fragment passes in. It starts empty, so the mail
     * button starts out disabled.
     */
    private List<ConvertListBean.DataBean> mChoose = new ArrayList<>();
    private boolean first = true;  //用来判断返回时是否刷新

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_gift;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        initViewPager();
        // Passing the empty list sets the count label to zero and disables the mail button before
        // any fragment reports a choice.
        getChoose(mChoose);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTop();
        // The refresh is skipped on the first resume; later resumes refresh only the page being
        // viewed.
        if (!first) {
            MyGiftFragment fragment = mFragments[mViewPager.getCurrentItem()];
            // mTrflayout can be null while a fragment's view has not been created yet, so the
            // refresh is skipped then.
            if (fragment.mTrflayout != null) {
                fragment.mTrflayout.startRefresh();
            }
        }
        first = false;
    }

    private void initTop() {
        MineNetWorkHttp.get().getConvertNum(new HttpProtocol.Callback<ConvertNumBean>() {
            @Override
            public void onSuccess(ConvertNumBean convertNumBean) {
                GlideUtil.loadCircleImg(MyGiftActivity.this, convertNumBean.data.avatar, mImgShow);
                mName.setText(convertNumBean.data.name);
                // For example, an id of 123 shows as "(ID:123)".
                mID.setText("(ID:" + convertNumBean.data.id + ")");
                mGiftNumber.setText(String.valueOf(convertNumBean.data.number));
                mBodyNumber.setText(String.valueOf(convertNumBean.data.body_num));
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 当前页面勾选的礼物
     */
    public void getChoose(List<ConvertListBean.DataBean> list) {
        // The caller's list is stored by reference, not copied, so the mail click sees the same
        // list object the fragment passed.
        mChoose = list;
        mChooseNumber.setText(getString(R.string.mineb_choose_gift_number, list.size()));
        // The button is enabled only while at least one gift is chosen.
        mBtnMail.setEnabled(!list.isEmpty());
    }

    @OnClick(R.id.btn_mail)
    public void onViewClicked(View view) {
        // A second check in case the click arrives while nothing is chosen.
        if (mChoose.isEmpty()) {
            showToast(R.string.mineb_choose_gift);
            return;
        }
        // Ids are joined with a trailing comma, then the last character is cut off. For example,
        // ids 5 and 9 give "5,9," and then "5,9". The empty check above ensures at least one id is
        // present.
        StringBuilder builder = new StringBuilder();
        for (ConvertListBean.DataBean bean : mChoose) {
            builder.append(bean.id).append(",");
        }
        Intent intent = new Intent(this, DeliveryAddressActivity.class);
        intent.putExtra(DeliveryAddressActivity.deliveryItem, builder.substring(0, builder.length() - 1));
        startActivity(intent);
    }

    private void initViewPager() {
        // Page i is given a GiftDataBean built from STATUS[i].
        mFragments = new MyGiftFragment[STATUS.length];
        for (int i = 0; i < STATUS.length; i++) {
            mFragments[i] = new MyGiftFragment(new GiftDataBean(STATUS[i]));
        }
        mViewPager.setAdapter(new InnerFragmentAdapter(getSupportFragmentManager(), mFragments));
        // A limit of STATUS.length - 1, which is 4, keeps all five pages in memory. This way a
        // fragment and its mTrflayout survive swipes to far tabs.
        mViewPager.setOffscreenPageLimit(STATUS.length - 1);

        final String[] titles = getResources().getStringArray(R.array.mineb_gift_status);
        // The tab strip is built the same way as on the gift details screen, with equal-width
        // colour-blending titles.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setNormalColor(Color.parseColor("#666666"));
                titleView.setSelectedColor(Color.parseColor("#54c3f1"));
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
                // The underline is a fixed 40dp wide and 2dp high, in the selected tab colour.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#54c3f1"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Links the indicator to pager swipes, while the title clicks change the page.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Hands back the given fragment array by position; the page count is the array length.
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
