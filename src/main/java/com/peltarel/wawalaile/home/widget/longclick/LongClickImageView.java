/*
 * Image view that fires its click listener once on press and then repeatedly while the finger
 * stays down. ACTION_DOWN calls the listener at once and starts an RxJava interval. After mDelay
 * ms, that interval calls the listener again every mInterval ms on the main thread. release()
 * disposes the subscription on up, cancel and detach. The listener passed to setOnClickListener is
 * kept in a private field and never handed to the base class, and long-click listeners are
 * rejected.
 */
package com.peltarel.wawalaile.home.widget.longclick;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltarel.wawalaile.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 长按不放有连击效果的ImageView
 */
public class LongClickImageView extends AppCompatImageView {

    public static final int DEFAULT_INTERVAL = 50;   // 连续事件的时间间隔
    /**
     * Fallback for the delayTime attribute when the XML omits it; the field initialiser of mDelay
     * applies only when no attributes are passed at all.
     */
    public static final int DEFAULT_DELAY = 200;

    /*衔接起来的action*/
    private View.OnClickListener mMyOnClickListener;
    private int mInterval = DEFAULT_INTERVAL;
    private int mDelay = 500;
    /**
     * Running repeat timer, or null when none runs; release() checks and nulls it, so it can be
     * called any number of times.
     */
    private Disposable mSubscribe;


    public LongClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A view built in code without attributes keeps mDelay 500 and mInterval 50 until the
        // setters change them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LongClickImageView);

            mDelay = typedArray.getInt(R.styleable.LongClickImageView_delayTime, DEFAULT_DELAY);
            mInterval = typedArray.getInt(R.styleable.LongClickImageView_intervalTime, DEFAULT_INTERVAL);

            typedArray.recycle();
        }
    }

    public LongClickImageView(Context context) {
        this(context, null);
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The repeat timer starts only when a listener exists; the pressed state is shown
                // either way.
                if (mMyOnClickListener != null) {
                    mMyOnClickListener.onClick(this);
                    startLongClick();
                }

                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                release();

                setPressed(false);
            // A cancelled gesture also disposes the timer, so clicks stop when a parent takes the
            // touch stream.
            case MotionEvent.ACTION_CANCEL:
                release();
            default:
                break;
        }
        // Since setOnClickListener never reaches the base class, a click detected by the base
        // class does not call mMyOnClickListener a second time.
        return super.onTouchEvent(event);
    }

    /**
     * A long press detected by the base class becomes a plain performClick and is reported as
     * handled; the base class holds no click listener, so this adds no call to mMyOnClickListener.
     */
    @Override
    public boolean performLongClick() {
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Being clickable makes the base onTouchEvent accept ACTION_DOWN, so the later up and
        // cancel events arrive here and can stop the timer.
        setClickable(true);
        mMyOnClickListener = l;
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        throw new RuntimeException("Don't set OnLongClickListener to this view");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here keeps the interval from calling the listener after the view has left the
        // window.
        release();
        super.onDetachedFromWindow();
    }

    /**
     * 开始长按
     */
    public void startLongClick() {
        // Example with mDelay 500 and mInterval 50: a press at 0 ms gives clicks at 0 (from
        // onTouchEvent), 500, 550, 600 ms and so on until release(). Ticks arrive on RxJava's
        // computation scheduler, and observeOn moves each click onto the main thread.
        mSubscribe = Observable.interval(mDelay, mInterval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long tick) throws Exception {
                        if (mMyOnClickListener != null)
                            mMyOnClickListener.onClick(LongClickImageView.this);
                    }
                });
    }

    public int getInterval() {
        return mInterval;
    }

    /**
     * New values take effect on the next press, because startLongClick reads both fields only when
     * it builds the interval.
     */
    public void setInterval(int interval) {
        mInterval = interval;
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void release() {
        if (mSubscribe != null) {
            mSubscribe.dispose();
            mSubscribe = null;
        }
    }
}
