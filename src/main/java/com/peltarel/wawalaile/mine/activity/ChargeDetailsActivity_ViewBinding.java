/*
 * Connects ChargeDetailsActivity's seven annotated view fields to the views in its layout and
 * clears them again. The one-argument constructor searches the activity's decor view, and the
 * two-argument one searches any given root. Each required lookup fails immediately if its id is
 * missing or the view has another type. unbind nulls every field, after which the activity must
 * not touch these views.
 */
package com.peltarel.wawalaile.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;

public class ChargeDetailsActivity_ViewBinding implements Unbinder {
    private ChargeDetailsActivity target;

    @UiThread
    public ChargeDetailsActivity_ViewBinding(ChargeDetailsActivity target) {
        // The decor view is the window's root, so every view in the activity's content layout can
        // be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChargeDetailsActivity_ViewBinding(ChargeDetailsActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
        target.mChargeMoney = Utils.findRequiredViewAsType(source, R.id.charge_money, "field 'mChargeMoney'", TextView.class);
        target.mPayStatus = Utils.findRequiredViewAsType(source, R.id.pay_status, "field 'mPayStatus'", TextView.class);
        target.mPayType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'mPayType'", TextView.class);
        target.mProduct = Utils.findRequiredViewAsType(source, R.id.product, "field 'mProduct'", TextView.class);
        target.mOrderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'mOrderNumber'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeDetailsActivity target = this.target;
        // A second unbind throws, since target was set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mChargeMoney = null;
        target.mPayStatus = null;
        target.mPayType = null;
        target.mProduct = null;
        target.mOrderNumber = null;
        target.mTime = null;
    }
}
