/*
 * Connects ExchangeGitActivity's title bar, list, refresh layout and header image fields to views
 * looked up by id, and forwards clicks on the header image to the activity's onClick through a
 * debouncing listener. The one-argument constructor uses the window's decor view as root, so the
 * layout must already be set. unbind nulls the fields, removes that listener and throws if called
 * a second time.
 */
package com.peltarel.wawalaile.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;

public class ExchangeGitActivity_ViewBinding implements Unbinder {
  private ExchangeGitActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's field has been cleared.
   */
  private View imgExchangeView;

  @UiThread
  public ExchangeGitActivity_ViewBinding(ExchangeGitActivity target) {
    // Each required lookup fails when its id is absent from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeGitActivity_ViewBinding(final ExchangeGitActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.twinkLy, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    // One view serves both as the mImgExchange field and as the click source; castView checks that
    // it really is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_exchange, "field 'mImgExchange' and method 'onClick'");
    target.mImgExchange = Utils.castView(view, R.id.img_exchange, "field 'mImgExchange'", ImageView.class);
    imgExchangeView = view;
    // The debouncing listener drops a repeated click that arrives before the first is handled, so
    // one tap opens the detail screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeGitActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRv = null;
    target.refreshLayout = null;
    target.mImgExchange = null;

    // Removing the listener drops its reference to the activity.
    imgExchangeView.setOnClickListener(null);
    imgExchangeView = null;
  }
}
