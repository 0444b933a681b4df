/*
 * Wires ApplyActivity's annotated fields to the views in its layout and routes taps on the apply
 * button to onViewClicked. The one-argument constructor searches the activity's decor view, and
 * the other searches any given root. Each required lookup fails at once if the id is absent or the
 * view has a different type. The button is kept in applyView so unbind can detach its listener,
 * and unbind nulls every reference and may run only once.
 */
package com.peltarel.wawalaile.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;

public class ApplyActivity_ViewBinding implements Unbinder {
    private ApplyActivity target;

    /**
     * Held only so unbind can remove the click listener set in the constructor.
     */
    private View applyView;
    @UiThread
    public ApplyActivity_ViewBinding(ApplyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplyActivity_ViewBinding(ApplyActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
        target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
        target.mPlayVideo = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'mPlayVideo'", ImageView.class);
        target.mBreakOff = Utils.findRequiredViewAsType(source, R.id.break_off, "field 'mBreakOff'", CheckBox.class);
        target.mPictureFrames = Utils.findRequiredViewAsType(source, R.id.Picture_frames, "field 'mPictureFrames'", CheckBox.class);
        target.mMachineError = Utils.findRequiredViewAsType(source, R.id.machine_error, "field 'mMachineError'", CheckBox.class);
        target.tvHasVideo = Utils.findRequiredViewAsType(source, R.id.tvHasVIdeo, "field 'tvHasVideo'", TextView.class);

        View apply = Utils.findRequiredView(source, R.id.apply, "method 'onViewClicked'");
        applyView = apply;
        // The debouncing listener ignores taps that arrive right after one has been handled, so a
        // quick double tap calls onViewClicked once.
        apply.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplyActivity target = this.target;
        // Calling unbind twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mImg = null;
        target.mPlayVideo = null;
        target.mBreakOff = null;
        target.mPictureFrames = null;
        target.mMachineError = null;
        target.tvHasVideo = null;

        // Removing the listener drops the button's hold on the anonymous listener, which
        // references the activity.
        applyView.setOnClickListener(null);
        applyView = null;
    }
}
