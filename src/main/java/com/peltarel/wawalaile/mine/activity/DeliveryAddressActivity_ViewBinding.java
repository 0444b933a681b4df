/*
 * Connects DeliveryAddressActivity's view fields to views looked up by id under a root view, and
 * routes clicks on the sure button to the activity's onClick through a debouncing listener. The
 * one-argument constructor takes the window's decor view as that root. unbind clears the fields
 * and the listener and may run only once per binding.
 */
package com.peltarel.wawalaile.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;

public class DeliveryAddressActivity_ViewBinding implements Unbinder {
  private DeliveryAddressActivity target;

  /**
   * Kept so unbind can still remove the click listener after the activity's sure field has been
   * cleared.
   */
  private View sureView;

  @UiThread
  public DeliveryAddressActivity_ViewBinding(DeliveryAddressActivity target) {
    // Each required lookup fails when its id is missing, so the activity's layout must be in the
    // window before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryAddressActivity_ViewBinding(final DeliveryAddressActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", Button.class);
    sureView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so one tap cannot send two redeem requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvAddress = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'mRvAddress'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryAddressActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.editText = null;
    target.sure = null;
    target.mRvAddress = null;

    // Removing the listener drops its reference to the activity, which the view would otherwise
    // keep.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
