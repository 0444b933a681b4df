/*
 * Counts down on a verification-code button. While ticking, the button is unclickable and shows
 * the whole seconds left in red on a pressed background. On finish it shows the prompt label again
 * and becomes clickable.
 */
package com.peltarel.wawalaile.home.widget;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.peltarel.wawalaile.R;

public class MyCountDownTimer extends CountDownTimer {
    private TextView mTextView;

    public MyCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;

        // Starts on construction, so creating the object begins the countdown.
        this.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division floors, so 59999 ms left shows 59.
        mTextView.setText(String.valueOf(millisUntilFinished / 1000));
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_press);
        //设置前景色
        SpannableString spanString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanString);


    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.getcode_button);
    }
}
