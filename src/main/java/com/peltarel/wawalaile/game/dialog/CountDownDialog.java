/*
 * Shows a dialog with a seconds countdown and two buttons, reporting the outcome to a
 * CountDownListener. showCountDown stores the listener, shows the dialog and starts an RxJava
 * timer that updates the number once a second on the main thread; Start reports onStart, while
 * Cancel and the timer running out both report onCancel. Each of these paths ends in dismiss,
 * which stops the timer and drops the listener.
 */
package com.peltarel.wawalaile.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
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
 * 排队须知 Dialog
 */
public class CountDownDialog extends Dialog {

    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_start_now)
    Button mBtnStartNow;

    /**
     * Set by each showCountDown call and cleared in dismiss; every callback checks it for null.
     */
    CountDownListener mCountDownListener;
    private Disposable mDisposable;

    public CountDownDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_count_down);
        DialogUtil.adjustDialogLayout(this, true, false);
        // Binds the annotated view fields after setContentView, since they are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_start_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (mCountDownListener != null) {
                    mCountDownListener.onCancel(this);
                }
                dismiss();
                break;
            case R.id.btn_start_now:
                if (mCountDownListener != null) {
                    mCountDownListener.onStart(this);
                }
                dismiss();
                break;
        }
    }

    public void showCountDown(int second, CountDownListener listener) {
        mCountDownListener = listener;
        show();
        countDown(second);
    }

    private void countDown(final int second) {
        mTvCountDown.setText(String.valueOf(second));
        // intervalRange emits second + 2 ticks counting from 0, the first at once and then one per
        // second; for second = 5 the ticks 0 to 6 arrive over six seconds and onComplete follows
        // the last.
        Observable.intervalRange(0, second + 2, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so dismiss can stop the timer when a button closes the dialog
                        // early.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        mTvCountDown.setText(String.valueOf(second - aLong.intValue()));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (mCountDownListener != null) {
                            // Running out of time is reported as a cancel, not as a start.
                            mCountDownListener.onCancel(CountDownDialog.this);
                        }
                        dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposing stops further ticks, so a button press is not followed by a timeout callback;
        // clearing the listener keeps a reused dialog from calling an earlier listener.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mCountDownListener = null;
    }


    public interface CountDownListener {
        void onCancel(CountDownDialog dialog);

        void onStart(CountDownDialog dialog);
    }

}
