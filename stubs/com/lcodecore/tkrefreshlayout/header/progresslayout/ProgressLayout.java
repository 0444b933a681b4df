// Stand-in for com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout (TwinklingRefreshLayout 1.0.x):
// a header with a round spinner (like SwipeRefreshLayout's) that follows the pull and spins while refreshing.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class ProgressLayout extends FrameLayout implements IHeaderView {

    private static final int CIRCLE_BG = 0xFFFAFAFA;
    private static final int DEFAULT_COLOR = 0xFF54C3F1;

    private final ImageView mCircle;
    private final CircularProgressDrawable mProgress;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;

        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setColorSchemeColors(DEFAULT_COLOR);
        mProgress.setArrowEnabled(true);

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(CIRCLE_BG);
        bg.setStroke(Math.max(1, (int) (density * 0.5f)), 0x22000000);

        mCircle = new ImageView(context);
        mCircle.setBackground(bg);
        mCircle.setImageDrawable(mProgress);
        mCircle.setScaleType(ImageView.ScaleType.CENTER);
        int size = (int) (40 * density + 0.5f);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (15 * density + 0.5f);
        addView(mCircle, lp);
    }

    /** Spinner colours, as colour resource ids. */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds == null || colorResIds.length == 0) {
            return;
        }
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        mProgress.setColorSchemeColors(colors);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        if (mProgress.isRunning()) {
            return;
        }
        float f = Math.max(0f, Math.min(1f, fraction));
        mProgress.setArrowEnabled(true);
        mProgress.setArrowScale(f);
        mProgress.setStartEndTrim(0f, 0.8f * f);
        mProgress.setProgressRotation(0.5f * Math.min(fraction, 2f));
        mCircle.setAlpha(0.3f + 0.7f * f);
    }

    @Override
    public void startAnim() {
        mCircle.setAlpha(1f);
        mProgress.setArrowEnabled(false);
        mProgress.start();
    }

    @Override
    public void reset() {
        mProgress.stop();
        mProgress.setStartEndTrim(0f, 0f);
        mProgress.setProgressRotation(0f);
        mProgress.setArrowEnabled(true);
        mCircle.setAlpha(1f);
    }
}
