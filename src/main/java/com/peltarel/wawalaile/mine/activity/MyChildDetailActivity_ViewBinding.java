/*
 * Binds the views of MyChildDetailActivity's layout to the activity's fields, and releases them
 * again in unbind. Each constructor looks up every field by its resource id in one pass. After
 * that, each field refers to a live view until unbind is called.
 */
package com.peltarel.wawalaile.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;

/**
 * Holds the activity between binding and unbinding. A null target marks the bindings as already
 * cleared.
 */
public class MyChildDetailActivity_ViewBinding implements Unbinder {
  private MyChildDetailActivity target;

  @UiThread
  public MyChildDetailActivity_ViewBinding(MyChildDetailActivity target) {
    // With no root view given, lookups search the window's decor view, so the activity's content
    // view must already be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyChildDetailActivity_ViewBinding(MyChildDetailActivity target, View source) {
    // The target is stored before any lookup. Each findRequiredViewAsType call below throws if its
    // id is absent from source or the view is not of the requested class, and the quoted field
    // name goes into that error. So a layout change that drops or retypes any of these ids makes
    // binding fail immediately.
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mChildImg = Utils.findRequiredViewAsType(source, R.id.childImg, "field 'mChildImg'", ImageView.class);
    target.mChildName = Utils.findRequiredViewAsType(source, R.id.childName, "field 'mChildName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mIsGive = Utils.findRequiredViewAsType(source, R.id.is_give, "field 'mIsGive'", ImageView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.num, "field 'mNum'", TextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumber'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mID = Utils.findRequiredViewAsType(source, R.id.ID, "field 'mID'", TextView.class);
    target.mGetotherinfo = Utils.findRequiredViewAsType(source, R.id.getotherinfo, "field 'mGetotherinfo'", LinearLayout.class);
    target.mGetGame = Utils.findRequiredViewAsType(source, R.id.getGame, "field 'mGetGame'", TextView.class);
    target.mGiveSay = Utils.findRequiredViewAsType(source, R.id.give_say, "field 'mGiveSay'", TextView.class);
    target.mGiveToItem = Utils.findRequiredViewAsType(source, R.id.giveToItem, "field 'mGiveToItem'", RelativeLayout.class);
    target.mGiveToLine = Utils.findRequiredViewAsType(source, R.id.giveToLine, "field 'mGiveToLine'", ImageView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mMailsay = Utils.findRequiredViewAsType(source, R.id.mailsay, "field 'mMailsay'", TextView.class);
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'mRemark'", RelativeLayout.class);
    target.mRemarkLine = Utils.findRequiredViewAsType(source, R.id.remark_line, "field 'mRemarkLine'", ImageView.class);
    target.mSendCompany = Utils.findRequiredViewAsType(source, R.id.send_company, "field 'mSendCompany'", TextView.class);
    target.mSendNumber = Utils.findRequiredViewAsType(source, R.id.send_number, "field 'mSendNumber'", TextView.class);
    target.mExpress = Utils.findRequiredViewAsType(source, R.id.express, "field 'mExpress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyChildDetailActivity target = this.target;
    // Calling unbind a second time throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is cleared so the activity no longer holds references to the views.
    target.mTitleBar = null;
    target.mChildImg = null;
    target.mChildName = null;
    target.mTime = null;
    target.mIsGive = null;
    target.mNum = null;
    target.mNumber = null;
    target.mImg = null;
    target.mName = null;
    target.mID = null;
    target.mGetotherinfo = null;
    target.mGetGame = null;
    target.mGiveSay = null;
    target.mGiveToItem = null;
    target.mGiveToLine = null;
    target.mStatus = null;
    target.mMailsay = null;
    target.mRemark = null;
    target.mRemarkLine = null;
    target.mSendCompany = null;
    target.mSendNumber = null;
    target.mExpress = null;
  }
}
