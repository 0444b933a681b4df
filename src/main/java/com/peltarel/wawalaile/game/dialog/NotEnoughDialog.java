/*
 * A modal prompt with a close icon and two action buttons. showNoEnough stores a listener and then
 * shows the dialog. The recharge and earn buttons pass the dialog itself to that listener. dismiss
 * clears the listener again, so every later showing needs its own listener.
 */
package com.peltarel.wawalaile.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.utils.DialogUtil;

import com.peltarel.wawalaile.R;

public class NotEnoughDialog extends Dialog {
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.btn_recharge)
    Button mBtnRecharge;
    @BindView(R.id.btn_earn)
    Button mBtnEarn;
    private NotEnoughListener mNotEnoughListener;

    public NotEnoughDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_no_enough);
        DialogUtil.adjustDialogLayout(this, true, false);

        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout inflated there.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_close, R.id.btn_recharge, R.id.btn_earn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // Recharge and earn do not close the dialog themselves; the listener gets the dialog
            // so it can decide whether to dismiss it.
            case R.id.btn_recharge:
                // The listener is null before showNoEnough is called and after dismiss, so a click
                // then does nothing.
                if (mNotEnoughListener != null) {
                    mNotEnoughListener.onGoRecharge(this);
                }
                break;
            case R.id.btn_earn:
                if (mNotEnoughListener != null) {
                    mNotEnoughListener.onGoEarnCoin(this);
                }
                break;
        }
    }

    public void showNoEnough(NotEnoughListener listener) {
        mNotEnoughListener = listener;
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after the dismissal stops late clicks from reaching the old listener, and the
        // dialog no longer holds a reference to it.
        mNotEnoughListener = null;
    }

    public interface NotEnoughListener {
        void onGoRecharge(NotEnoughDialog dialog);

        void onGoEarnCoin(NotEnoughDialog dialog);
    }
}
