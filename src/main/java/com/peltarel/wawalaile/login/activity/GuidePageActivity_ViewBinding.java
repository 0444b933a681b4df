/*
 * ButterKnife binding for GuidePageActivity. The constructor looks up the pager and the indicator
 * layout in the source view, stores them in the activity's fields, and routes guide_btn clicks to
 * onStartClick through a DebouncingOnClickListener. unbind clears those fields and the click
 * listener. The one-argument constructor uses the window's decor view as the source.
 */
package com.peltarel.wawalaile.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltarel.wawalaile.R;

public class GuidePageActivity_ViewBinding implements Unbinder {
  private GuidePageActivity target;

  /**
   * Holds the bound button so unbind can detach its click listener.
   */
  private View view2131296458;

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidePageActivity_ViewBinding(final GuidePageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the field
    // name appears in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.guide_layout, "field 'mViewPager'", ViewPager.class);
    target.mPagerIndicators = Utils.findRequiredViewAsType(source, R.id.pager_indicators, "field 'mPagerIndicators'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.guide_btn, "method 'onStartClick'");
    view2131296458 = view;
    // The debouncing listener ignores a second click posted before the first has been handled, so
    // one fast double tap calls onStartClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePageActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerIndicators = null;

    view2131296458.setOnClickListener(null);
    view2131296458 = null;
  }
}
