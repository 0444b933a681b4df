/*
 * Tells the user how many coins a round needs and offers recharge or acknowledge buttons. showTip
 * fills the message and stores the listener before showing. Each button reports to the listener
 * and then closes the dialog, and dismiss clears the listener so later clicks reach nobody.
 */
package com.peltarel.wawalaile.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.utils.DialogUtil;

import com.peltarel.wawalaile.R;

public class ThrowTipDialog extends Dialog {

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.btn_recharge)
    Button mBtnRecharge;
    @BindView(R.id.btn_i_know)
    Button mBtnIKnow;
    @BindView(R.id.layout_parent)
    LinearLayout mLayoutParent;


    private ThrowTipDialogListener mThrowTipDialogListener;

    public ThrowTipDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.throw_tip_dialog);
        // Binding must follow setContentView so the annotated views exist.
        DialogUtil.adjustDialogLayout(this, true, false);
        ButterKnife.bind(this);
    }

    public void showTip(int needCount, ThrowTipDialogListener listener) {
        // needCount fills the placeholder in the string resource; for example, 20 puts 20 into the
        // coin-count sentence.
        mTvText.setText(getContext().getString(R.string.shuazhua_xuyao_x_wawabi, needCount));

        mThrowTipDialogListener = listener;
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing here means a listener only sees clicks from the showing it was passed to.
        mThrowTipDialogListener = null;
    }

    /**
     * The no-reminder button is bound but has no case below, so tapping it does nothing.
     */
    @OnClick({R.id.iv_close, R.id.btn_recharge, R.id.btn_i_know, R.id.layout_parent, R.id.btn_not_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_recharge:
                // The listener is called before dismiss because dismiss clears it.
                if (mThrowTipDialogListener != null) {
                    mThrowTipDialogListener.onClickRecharge(this);
                }
                dismiss();
                break;
            case R.id.btn_i_know:
                if (mThrowTipDialogListener != null) {
                    mThrowTipDialogListener.onClickIKnow(this);
                }
                dismiss();
                break;
            // Tapping the surrounding area closes the dialog without telling the listener.
            case R.id.layout_parent:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface ThrowTipDialogListener {
        void onClickRecharge(ThrowTipDialog dialog);
        void onClickIKnow(ThrowTipDialog dialog);
    }
}
