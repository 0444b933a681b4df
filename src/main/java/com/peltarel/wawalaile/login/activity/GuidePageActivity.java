/*
 * First-start guide: a ViewPager shows three image pages, and a row of indicator views marks the
 * current page by toggling their selected state. The start button runs LoginHelper.checkLogin. If
 * no login is needed it opens HomeActivity; otherwise it logs out of TXLoginMgr, clears UserHelper
 * when a token exists, and opens WelcomeLoginActivity. In both cases the activity finishes and
 * false is written to AppConstant.KEY_FIRST_START.
 */
package com.peltarel.wawalaile.login.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.utils.PrefUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.mine.AppConstant;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.utils.helper.LoginHelper;
import com.peltarel.wawalaile.utils.helper.UserHelper;

public class GuidePageActivity extends BaseActivity {
    @BindView(R.id.guide_layout)
    ViewPager mViewPager;
    @BindView(R.id.pager_indicators)
    LinearLayout mPagerIndicators;
    /**
     * Indicator now marked selected; starts as child 0 and is replaced in onPageSelected, so the
     * next change knows which one to clear.
     */
    private View mCurrIndicator;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager.setAdapter(new GuideAdapter());
        // Requires the indicator layout to have at least one child; getChildAt(0) would return
        // null otherwise, and setSelected would throw.
        mCurrIndicator = mPagerIndicators.getChildAt(0);
        mCurrIndicator.setSelected(true);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selects the new page's indicator, clears the previous one and remembers the new
                // one; positions above 3 are ignored.
                if (position <= 3) {
                    View view = mPagerIndicators.getChildAt(position);
                    view.setSelected(true);

                    mCurrIndicator.setSelected(false);
                    mCurrIndicator = view;
                }
            }
        });
    }

    @OnClick(R.id.guide_btn)
    public void onStartClick(View view) {
        LoginHelper loginHelper = new LoginHelper(this);
        loginHelper.checkLogin(100, new LoginHelper.CheckLoginCallback() {
            @Override
            public void notNeedLogin() {
                startActivity(HomeActivity.class);
                finish();
            }

            @Override
            public void needLogin(boolean hasToken) {
                // The TXLoginMgr session is logged out in every needLogin case, while the
                // UserHelper session is cleared only when hasToken is true.
                TXLoginMgr.getInstance().logout();
                if (hasToken) {
                    UserHelper.get().logout();
                }

                startActivity(WelcomeLoginActivity.class);
                finish();
            }
        });

        // Runs straight after checkLogin is called, so the flag is written whichever callback
        // fires, and even before it fires.
        PrefUtil.getDefault().putBoolean(AppConstant.KEY_FIRST_START, false).apply();
    }

    private class GuideAdapter extends PagerAdapter {
        /**
         * Page images in display order; getCount returns this array's length, so the pager has
         * three pages.
         */
        private int[] mGuideImgs = new int[]{
                R.mipmap.guide_img_1,
                R.mipmap.guide_img_2,
                R.mipmap.guide_img_3
        };

        @Override
        public int getCount() {
            return mGuideImgs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh and added to the container. instantiateItem returns the
            // view itself, which is why isViewFromObject compares by identity and destroyItem can
            // remove the same object.
            View view = View.inflate(GuidePageActivity.this, R.layout.layout_guide_item, null);

            ImageView imageView = view.findViewById(R.id.guide_img);
            imageView.setImageResource(mGuideImgs[position]);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                ((View) object).destroyDrawingCache();
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
