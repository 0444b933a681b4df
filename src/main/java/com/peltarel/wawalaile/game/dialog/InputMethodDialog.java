/*
 * Shows a text input dialog with optional quick-pick tags, opening the soft keyboard when shown
 * and passing text to an OnTextSendListener. A typed message or a tapped tag goes to the listener,
 * then the keyboard is hidden and the dialog dismissed 50 ms later; tapping the surrounding layout
 * dismisses at once. While shown, a global layout listener watches the window's visible bottom
 * edge and dismisses when it grows by more than a quarter of the largest value seen, taken as the
 * keyboard closing.
 */
package com.peltarel.wawalaile.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ralvefen.commonlibrary.utils.DialogUtil;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.ToastUtil;
import cn.lankton.flowlayout.FlowLayout;

import com.peltarel.wawalaile.R;

import java.util.List;

public class InputMethodDialog extends Dialog {
    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.input_layout)
    RelativeLayout mInputLayout;

    /**
     * Bound to the looper of the thread that builds the dialog; runs the 50 ms delays for showing
     * the keyboard and dismissing.
     */
    private final Handler mHandler = new Handler();
    private final InputMethodManager mImm;
    private OnTextSendListener mOnTextSendListener;

    private ImeSizeListener mImeSizeListener;

    public InputMethodDialog(@NonNull Context context) {
        super(context, R.style.InputDialogStyle);
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Set before setContentView: the window starts with the keyboard hidden and resizes when
        // it opens, which moves the visible bottom edge that ImeSizeListener watches.
        setSoftInputModeAdjustResize(true);
        setContentView(R.layout.dialog_input_method);
        DialogUtil.adjustDialogLayout(this, true, true);
        ButterKnife.bind(this);

        mFlowLayout.relayoutToCompress();
        mImeSizeListener = new ImeSizeListener();
        mInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input trims to empty and is rejected with a toast, leaving the
                // dialog open.
                String msg = mEtContent.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    if (mOnTextSendListener != null) {
                        mOnTextSendListener.onTextSend(msg);
                    }
                    delayDismiss();
                } else {
                    ToastUtil.showOne(getContext(), R.string.content_no_empty);
                }
            }
        });

        // Starts with no tags, so the tag area stays hidden until setTags gets a non-empty list.
        setTags(null);
    }

    public void setOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void show() {
        // Resetting to 0 makes the first layout pass after showing only record a baseline instead
        // of comparing with the previous session's value.
        mImeSizeListener.mPrevBottom = 0;
        mInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(mImeSizeListener);
        super.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted 50 ms later so the request runs after the window has been shown.
                mImm.showSoftInput(mEtContent, 0);
            }
        }, 50);
    }

    @Override
    public void hide() {
        super.hide();
        hideInputMethod();
    }

    @Override
    public void dismiss() {
        hideInputMethod();
        // Clears the typed text so the next show starts empty.
        mEtContent.setText(null);
        super.dismiss();
    }

    public void delayDismiss() {
        hideInputMethod();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 50);
    }

    private void hideInputMethod() {
        mImm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
    }

    public void setTags(final List tags) {
        // A null or empty list only hides the area; tag views added earlier stay in it but are not
        // shown.
        if (tags == null || tags.size() == 0) {
            mFlowLayout.setVisibility(View.GONE);
            return;
        }
        mFlowLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            // Each element is shown through its toString text; elements whose text is empty are
            // skipped.
            final String tag = tags.get(i).toString();
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            TextView textView = (TextView) LayoutInflater.from(mFlowLayout.getContext())
                    .inflate(R.layout.item_tags, mFlowLayout, false);
            textView.setText(tag);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTextSendListener != null) {
                        mOnTextSendListener.onTextSend(tag);
                    }
                    delayDismiss();
                }
            });
            mFlowLayout.addView(textView);
        }
        mFlowLayout.setVisibility(View.VISIBLE);
    }

    private void setSoftInputModeAdjustResize(boolean adjust) {
        if (adjust) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * 监听键盘显示隐藏，并且隐藏时直接移除Dialog
     */
    private class ImeSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        int mPrevBottom = 0;
        int maxSize;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // The visible frame's bottom moves up when the keyboard opens and back down when it
            // closes.
            int changedSize = r.bottom;

            maxSize = (changedSize > maxSize) ? changedSize : maxSize;

            LogPlus.e("maxsize=" + maxSize + ",bottom=" + changedSize + ",prev=" + mPrevBottom);
            if (mPrevBottom != 0) {//初始化时会触发
                if (changedSize > mPrevBottom) {//键盘隐藏
                    int diff = Math.abs(mPrevBottom - changedSize);//键盘差值 隐藏时的高度与键盘高度的差值
                    // Only a jump larger than a quarter of the largest bottom seen counts as
                    // closing: with maxSize 1920 the threshold is 480, so 1100 to 1920 (diff 820)
                    // dismisses while 1800 to 1920 (diff 120) does not.
                    if (diff > maxSize * 0.25f) {//隐藏键盘
                        dismiss();
                    }
                }
            }

            mPrevBottom = changedSize;
        }
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }
}
