/*
 * Shows a two-tab detail screen for one room. launch passes the room info as a serializable extra,
 * and onCreate finishes at once if it is missing. A ViewPager holds the pages and a MagicIndicator
 * tab strip, labelled from the RoomDetailTabs array, is bound to it. Position 0 shows
 * RoomDetailFragment and every other position shows CatchHistoryFragment, each receiving the same
 * room info in its arguments.
 */
package com.peltarel.wawalaile.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.utils.ResUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseShareActivity;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.fragment.CatchHistoryFragment;
import com.peltarel.wawalaile.game.fragment.RoomDetailFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RoomDetailActivity extends BaseShareActivity {
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private RoomInfoBean.Info mRoomInfo;

    /**
     * Does nothing when the context or the room info is null, so callers need no checks of their
     * own.
     */
    public static void launch(Context context, RoomInfoBean.Info roomInfo) {
        if (context == null || roomInfo == null) {
            return;
        }

        Intent intent = new Intent(context, RoomDetailActivity.class);
        intent.putExtra("room_info", roomInfo);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_room_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRoomInfo = (RoomInfoBean.Info) getIntent().getSerializableExtra("room_info");
        // Finishing and returning early guarantees initViews never runs without room info, which
        // both pages rely on.
        if (mRoomInfo == null) {
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        // The array length drives both the pager count and the indicator count, keeping them
        // aligned; with three entries, positions 1 and 2 would both show CatchHistoryFragment.
        final String[] tabs = getResources().getStringArray(R.array.RoomDetailTabs);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putSerializable("room_info", mRoomInfo);
                // Fragments are built by class name with the argument bundle, so the system can
                // recreate them with the same room info; FragmentPagerAdapter calls getItem only
                // when a page is not already in the fragment manager.
                return position == 0 ? Fragment.instantiate(getActivity(), RoomDetailFragment.class.getName(), args) : Fragment.instantiate(getActivity(), CatchHistoryFragment.class.getName(), args);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });

        // Normal and selected colours are both white, so the colour transition shows no visible
        // change and the line indicator alone marks the current tab.
        final int normalColor = ResUtil.getColor(getActivity(), R.color.white);
        final int selectedColor = ResUtil.getColor(getActivity(), R.color.white);
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
        // below.
        final float textSize = getResources().getDimension(R.dimen.normal_32dp);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setIndicatorOnTop(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setText(tabs[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                simplePagerTitleView.setTypeface(null, Typeface.BOLD);
                // Tapping a title moves the pager to that index; pager scrolls flow back to the
                // indicator through ViewPagerHelper.bind.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.white));
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_5dp));
                // The line is sized to the title text width rather than the whole tab, with a
                // white colour, a normal_5dp height and a normal_7dp vertical offset.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setYOffset(getResources().getDimensionPixelSize(R.dimen.normal_7dp));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        // The back button simply closes the screen; no state needs to be saved.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
