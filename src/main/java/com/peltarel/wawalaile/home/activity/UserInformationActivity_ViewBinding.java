/*
 * Fills each view field of UserInformationActivity by looking up its id under a root view, and
 * clears those fields again on unbind. The single-argument constructor uses the activity window's
 * decor view as that root, so it must run after the layout has been set. Each lookup is required:
 * a missing id or a view of the wrong type fails the whole bind, and the error names the quoted
 * field.
 */
package com.peltarel.wawalaile.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;

public class UserInformationActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; it is null afterwards, which marks the bindings as
   * cleared.
   */
  private UserInformationActivity target;

  @UiThread
  public UserInformationActivity_ViewBinding(UserInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInformationActivity_ViewBinding(UserInformationActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mImgShow = Utils.findRequiredViewAsType(source, R.id.img_show, "field 'mImgShow'", ImageView.class);
    target.mImgSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'mImgSex'", ImageView.class);
    target.mFragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'mFragment'", FrameLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mID = Utils.findRequiredViewAsType(source, R.id.ID, "field 'mID'", TextView.class);
    target.mCatchNumber = Utils.findRequiredViewAsType(source, R.id.catch_number, "field 'mCatchNumber'", TextView.class);
    target.mGiveNumber = Utils.findRequiredViewAsType(source, R.id.give_number, "field 'mGiveNumber'", TextView.class);
    target.mGetNumber = Utils.findRequiredViewAsType(source, R.id.get_number, "field 'mGetNumber'", TextView.class);
    target.mTvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'mTvSend'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTwinkLy = Utils.findRequiredViewAsType(source, R.id.twinkLy, "field 'mTwinkLy'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInformationActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binder no longer holds the activity after unbind.
    this.target = null;

    // Nulling each view field drops the activity's references to its views once they are unbound.
    target.mTitleBar = null;
    target.mImgShow = null;
    target.mImgSex = null;
    target.mFragment = null;
    target.mName = null;
    target.mID = null;
    target.mCatchNumber = null;
    target.mGiveNumber = null;
    target.mGetNumber = null;
    target.mTvSend = null;
    target.mRv = null;
    target.mTwinkLy = null;
  }
}
