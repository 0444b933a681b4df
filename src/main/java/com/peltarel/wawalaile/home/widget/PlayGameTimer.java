/*
 * Shows a play-again countdown on a TextView, with the remaining whole seconds in brackets drawn
 * in white, and reports the end to a FinishTimeListener.
 */
package com.peltarel.wawalaile.home.widget;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.peltarel.wawalaile.home.infc.FinishTimeListener;

public class PlayGameTimer extends CountDownTimer {
    private TextView mTextView;

    private FinishTimeListener listener;

    public PlayGameTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;

        // Starts as soon as it is built, so setListener must be called before the countdown runs
        // out.
        this.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With 4500 ms left the brackets read 4, since the division floors.
        mTextView.setText("再玩一局("+String.valueOf(millisUntilFinished / 1000)+")");
        //设置前景色
        SpannableString spanString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanString);
    }

    @Override
    public void onFinish() {
        // The finish callback goes straight to the listener given through setListener.
        listener.finish();
    }

    public void setListener(FinishTimeListener listener) {
        this.listener = listener;
    }
}
