/*
 * Dialog for a failed catch, with a countdown on the play-again button that closes the dialog when
 * it runs out. showFailure stores the listener, starts countDown, then shows the dialog. countDown
 * keeps one RxJava timer in mDisposable, and dismiss disposes it and drops the listener.
 * Play-again dismisses first and then calls the listener it saved beforehand.
 */
package com.peltarel.wawalaile.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.utils.DialogUtil;

import com.peltarel.wawalaile.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 没抓中的结果 Dialog，倒计时结束自动关闭
 */
public class CatchFailureDialog extends Dialog {

    @BindView(R.id.btn_close)
    ImageView mBtnClose;
    @BindView(R.id.btn_play_again)
    TextView mBtnPlayAgain;

    private Disposable mDisposable;

    private FailureDialogListener mFailureDialogListener;

    public CatchFailureDialog(@NonNull Context context) {
        super(context, R.style.TranslucentDialogStyle);
        setContentView(R.layout.catch_failure_dialog);
        DialogUtil.adjustDialogLayout(this, true, true);
        // Binding comes after setContentView, so the bound views already exist.
        ButterKnife.bind(this);
    }

    public void showFailure(int seconds, FailureDialogListener listener) {
        mFailureDialogListener = listener;
        countDown(seconds);
        show();
    }

    private void setCountDownText(int seconds) {
        mBtnPlayAgain.setText(getContext().getString(R.string.play_yiju_again_x, seconds));
    }

    private void countDown(final int count) {
        // Cancels a timer left from an earlier showFailure, so two countdowns never both update
        // the button and dismiss.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        // Shows the full count at once, because the first tick only arrives one second later.
        setCountDownText(count);

        // Emits 1..count once per second after a 1s delay, moved to the main thread before
        // touching the view. With count 5 the button reads 5, 4, 3, 2, 1, 0, then onComplete
        // dismisses. A count of 0 completes after the initial delay; a negative count throws
        // IllegalArgumentException.
        Observable.intervalRange(1, count, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long seconds) {
                        setCountDownText(count - seconds.intValue());
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        // Every close goes through here, whether from the countdown or a tap, so an early close
        // also stops the timer.
        super.dismiss();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Once the dialog is closed, the listener reference is gone.
        mFailureDialogListener = null;
    }

    @OnClick({R.id.btn_close, R.id.btn_play_again, R.id.layout_parent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_play_again:
                // Read before dismiss, because dismiss sets mFailureDialogListener to null.
                FailureDialogListener listener = mFailureDialogListener;
                dismiss();
                if (listener != null) {
                    listener.onClickPlayAgain(this);
                }
                break;
            // The close icon and a tap on the parent layout only close the dialog; the listener is
            // not called.
            case R.id.btn_close:
            case R.id.layout_parent:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface FailureDialogListener {
        void onClickPlayAgain(CatchFailureDialog dialog);
    }
}
