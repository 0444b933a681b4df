/*
 * Looks up GameDetailActivity's eight views in the given root and assigns them to its fields, then
 * nulls them again in unbind, following butterknife's Unbinder contract. Every lookup is required,
 * so a missing id or a view of another class makes the constructor fail.
 */
package com.peltarel.wawalaile.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;

public class GameDetailActivity_ViewBinding implements Unbinder {
  private GameDetailActivity target;

  @UiThread
  public GameDetailActivity_ViewBinding(GameDetailActivity target) {
    // Binds against the decor view, which requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameDetailActivity_ViewBinding(GameDetailActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTakeType = Utils.findRequiredViewAsType(source, R.id.take_type, "field 'mTakeType'", TextView.class);
    target.mGameNumber = Utils.findRequiredViewAsType(source, R.id.game_number, "field 'mGameNumber'", TextView.class);
    target.mApply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'mApply'", Button.class);
    // The field is typed ImageView, so the layout's play_video view must be an ImageView.
    target.mPlayVideo = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'mPlayVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailActivity target = this.target;
    // Guards against a second unbind; the target reference is the only state that marks the
    // bindings as active.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the views lets the activity drop its layout even if this binder is still
    // referenced.
    target.mTitleBar = null;
    target.mImg = null;
    target.mName = null;
    target.mTime = null;
    target.mTakeType = null;
    target.mGameNumber = null;
    target.mApply = null;
    target.mPlayVideo = null;
  }
}
