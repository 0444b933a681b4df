/*
 * Finds the required RecyclerView with id rv_caught in a RecentCatchFragment's view and stores it
 * in mRvCaught. unbind clears it again. A missing or mistyped view makes construction fail.
 */
package com.peltarel.wawalaile.game.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltarel.wawalaile.R;

public class RecentCatchFragment_ViewBinding implements Unbinder {
    private RecentCatchFragment target;

    @UiThread
    public RecentCatchFragment_ViewBinding(RecentCatchFragment target, View source) {
        this.target = target;

        target.mRvCaught = Utils.findRequiredViewAsType(source, R.id.rv_caught, "field 'mRvCaught'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecentCatchFragment target = this.target;
        // Unbinding twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvCaught = null;
    }
}
