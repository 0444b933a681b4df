/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView (LiteAV SDK, not served here).
 * No video is rendered: a plain view drawing a dark surface with "video" centred.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a dark surface with a grey "video" label centred on it in place of video, unlike the
 * LiteAV view, which shows the player's frames.
 */
public class TXCloudVideoView extends View {

    private static final int BACKGROUND = 0xFF1C1C1C;
    private static final String LABEL = "video";

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        float y = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        canvas.drawText(LABEL, getWidth() / 2f, y, mTextPaint);
    }
}
