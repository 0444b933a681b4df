/*
 * Shows a catch-success popup with a prize image, result text and a code, plus a button whose
 * label counts down once per second and closes the dialog when the count runs out. showResult
 * fills the views, resets the button to play-again mode, starts the RxJava countdown and registers
 * a game-status observer. Status pushes change the button's mode and relabel it with the last
 * recorded second. dismiss is the teardown point for the close button, background tap, action
 * buttons and countdown end: it disposes the countdown and unregisters the observer.
 */
package com.peltarel.wawalaile.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.utils.DialogUtil;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.game.event.GameStatusChangeEvent;
import com.peltarel.wawalaile.game.observer.GameStatusChangeObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CatchSuccessDialog extends Dialog {

    @BindView(R.id.img_show)
    ImageView mImgShow;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.btn_close)
    ImageView mBtnClose;
    @BindView(R.id.btn_play_again)
    TextView mBtnPlayAgain;
    @BindView(R.id.btn_share)
    TextView mBtnShare;
    @BindView(R.id.layout_parent)
    LinearLayout mLayoutParent;
    @BindView(R.id.tv_my_code)
    TextView mTvMyCode;
    private Disposable mDisposable;

    /**
     * Selects the countdown button's mode: 3 offers another round, 1 booking and 2 cancelling a
     * booking; any other value falls back to the play-again label.
     */
    private int gameStatus = 3; //游戏状态，预约抓抓娃，取消预约，再玩一局

    private GameStatusChangeObserver mGameStatusChangeObserver;

    /**
     * Last seconds value shown, kept so a status change can redraw the label without waiting for
     * the next tick.
     */
    private int recordSeconds = 0;

    private SuccessDialogListener mSuccessDialogListener;


    public CatchSuccessDialog(@NonNull Context context) {
        super(context, R.style.TranslucentDialogStyle);
        setContentView(R.layout.catch_suceess_dialog);
        DialogUtil.adjustDialogLayout(this, true, true);
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    /**
     * Formats the seconds into the string resource for the current mode; for example, mode 1 with
     * 7 fills 7 into the booking text.
     */
    public String getTextXGameStatusBySecond(int seconds) {
        String text;
        switch (gameStatus) {
            case 3://游戏结束，再玩一次
                text = getContext().getString(R.string.play_yiju_again_x, seconds);
                break;
            case 1://预约抓抓娃
                text =  getContext().getString(R.string.yuyuezhuawawa_x, seconds);
                break;
            case 2://取消预约
                text =  getContext().getString(R.string.quxiaoyuyue_x, seconds);
                break;
            default:
                text = getContext().getString(R.string.play_yiju_again_x, seconds);
                break;
        }
        return text;
    }


    public void showResult(String resultText, String imgUrl, String code, int countDown, SuccessDialogListener listener) {
        mTvResult.setText(resultText);
        mTvMyCode.setText(String.valueOf(code));
        GlideUtil.loadCircleImg(getContext(), imgUrl, mImgShow);

        mSuccessDialogListener = listener;
        // Each new result starts in play-again mode, whatever status the previous showing ended
        // with.
        gameStatus = 3;
        countDown(countDown);
        show();
        // Registered after show; dismiss removes the instance held in this field, so the field
        // must still hold it then.
        mGameStatusChangeObserver = new GameStatusChangeObserver() {
            @Override
            public void onGameStatusChange(int status) {
                onReceiveGameStatusChange(status);
            }
        };
        GameStatusChangeEvent.getInstance().addGameStatusChangeEventObserver(mGameStatusChangeObserver);
    }


    private void onReceiveGameStatusChange(int status) {
        this.gameStatus = status;
        // Redraws with the stored seconds so the label switches mode at once.
        setCountDownText(recordSeconds);
    }


    private void setCountDownText(int seconds) {
        recordSeconds = seconds;
        String text = getTextXGameStatusBySecond(recordSeconds);
        mBtnPlayAgain.setText(text);
    }


    private void countDown(final int count) {
        // Drops any running countdown so two intervals never drive the label together.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        // Fills the label right away rather than leaving it blank until the subscription delivers.
        setCountDownText(count);

        // Emits 0 through count+1, the first at once and then one per second. With count 5 the
        // label reads 5, 4, 3, 2, 1, 0, -1, and completion follows the seventh value. The interval
        // fires off the main thread, so observeOn is needed before touching views.
        Observable.intervalRange(0, count + 2, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // Kept so dismiss and a restarted countdown can cancel this subscription.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long seconds) {
                        int dis = count - seconds.intValue();
                        setCountDownText(dis);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The end of the countdown closes the dialog through the same teardown as
                        // a tap.
                        dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposing here stops further ticks, including the onComplete that would otherwise call
        // dismiss a second time.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        GameStatusChangeEvent.getInstance().deleteGameStatusChangeEventObserver(mGameStatusChangeObserver);
    }

    /**
     * The coin, coupon and order buttons are bound here but reach the default branch and do
     * nothing.
     */
    @OnClick({R.id.btn_close, R.id.btn_play_again, R.id.btn_share, R.id.btn_wawa_coin, R.id.btn_coupon, R.id.btn_my_order, R.id.layout_parent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_play_again:
                if (mSuccessDialogListener != null) {
                    // The one button either replays or books, depending on the last status
                    // received; the dialog closes after either.
                    if (gameStatus == 3) {
                        mSuccessDialogListener.onClickPlayAgain(this);
                    } else {
                        mSuccessDialogListener.onClickBook();
                    }
                }
                dismiss();
                break;
            case R.id.btn_share:
                if (mSuccessDialogListener != null) {
                    mSuccessDialogListener.onClickShare(this);
                }
                dismiss();
                break;
            case R.id.layout_parent:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the dialog's action buttons; the dialog dismisses itself after each call.
     */
    public interface SuccessDialogListener {
        void onClickShare(CatchSuccessDialog dialog);

        void onClickPlayAgain(CatchSuccessDialog dialog);

        void onClickBook();
    }
}
