/*
 * Connects InputMethodDialog's four annotated view fields to the views with matching ids inside
 * the dialog's decor view, failing if a required view is missing or of the wrong type. unbind
 * nulls those fields and forgets the dialog, so a second unbind throws IllegalStateException.
 */
package com.peltarel.wawalaile.game.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lankton.flowlayout.FlowLayout;

import com.peltarel.wawalaile.R;

public class InputMethodDialog_ViewBinding implements Unbinder {
    private InputMethodDialog target;

    @UiThread
    public InputMethodDialog_ViewBinding(InputMethodDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputMethodDialog_ViewBinding(InputMethodDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the string names the field in that error.
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InputMethodDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail the check above.
        this.target = null;

        target.mFlowLayout = null;
        target.mEtContent = null;
        target.mBtnSend = null;
        target.mInputLayout = null;
    }
}
