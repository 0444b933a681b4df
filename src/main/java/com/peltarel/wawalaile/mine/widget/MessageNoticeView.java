/*
 * Custom View whose attribute-set constructor keeps the context and builds a local red,
 * anti-aliased fill Paint with stroke width 1. The single-argument constructor does neither.
 */
package com.peltarel.wawalaile.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MessageNoticeView extends View {
    private Context mContext;
    public MessageNoticeView(Context context) {
        super(context);
    }

    public MessageNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        Paint paint = new Paint() ;
        paint.setColor(Color.RED);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

    }
}
