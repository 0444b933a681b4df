/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.view.BaseVideoView (iLive SDK, not served here).
 * No video is rendered: the view draws a plain placeholder, a dark surface with "video" centred
 * (and, below it, the id of the stream bound to it, if any).
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class BaseVideoView extends View {

    /** How a frame fills the view. */
    public enum BaseRenderMode {
        BLACK_TO_FILL
    }

    private static final int BACKGROUND = 0xFF1C1C1C;
    private static final String LABEL = "video";

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIdentifier;

    public BaseVideoView(Context context) {
        super(context);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /** The id of the stream shown here, drawn under the label; null for none. */
    void setIdentifier(String identifier) {
        mIdentifier = identifier;
        invalidate();
    }

    String getIdentifier() {
        return mIdentifier;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        canvas.drawText(LABEL, x, y, mTextPaint);
        if (mIdentifier != null && mIdentifier.length() > 0) {
            canvas.drawText(mIdentifier, x, y + mTextPaint.getTextSize() * 1.5f, mTextPaint);
        }
    }
}
