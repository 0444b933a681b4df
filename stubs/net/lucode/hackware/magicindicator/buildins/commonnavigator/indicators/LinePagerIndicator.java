// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
// (MagicIndicator 1.x): a line under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is setLineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mYOffset;
    private final List<Integer> mColors = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private List<PositionData> mPositions = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    /** Distance between the line's bottom and the indicator's bottom. */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors.clear();
        if (colors != null) {
            mColors.addAll(Arrays.asList(colors));
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // In the library onPageSelected does nothing; here it moves the line to the selected page
        // when no scroll offset is pending.
        if (mPositionOffset == 0f) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList == null ? new ArrayList<PositionData>() : dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(mPosition, mPositions.size() - 1));
        int next = Math.min(current + 1, mPositions.size() - 1);
        PositionData a = mPositions.get(current);
        PositionData b = mPositions.get(next);
        float f = next == current ? 0f : mPositionOffset;

        float left = lerp(lineLeft(a), lineLeft(b), f);
        float right = lerp(lineRight(a), lineRight(b), f);
        float bottom = getHeight() - mYOffset;
        mRect.set(left, bottom - mLineHeight, right, bottom);

        mPaint.setColor(color(current, next, f));
        // Drawn as a plain rectangle; the library draws a rounded one (setRoundRadius), which this
        // stub lacks.
        canvas.drawRect(mRect, mPaint);
    }

    private float lineLeft(PositionData p) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return p.contentLeft;
            case MODE_EXACTLY:
                return p.centerX() - mLineWidth / 2f;
            default:
                return p.left;
        }
    }

    private float lineRight(PositionData p) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return p.contentRight;
            case MODE_EXACTLY:
                return p.centerX() + mLineWidth / 2f;
            default:
                return p.right;
        }
    }

    private int color(int current, int next, float f) {
        if (mColors.isEmpty()) {
            // With no colours set the line is white here; the library leaves the paint's default
            // colour, which is black.
            return DEFAULT_COLOR;
        }
        int from = mColors.get(current % mColors.size());
        int to = mColors.get(next % mColors.size());
        if (from == to || f == 0f) {
            return from;
        }
        int a = (int) lerp((from >>> 24) & 0xFF, (to >>> 24) & 0xFF, f);
        int r = (int) lerp((from >> 16) & 0xFF, (to >> 16) & 0xFF, f);
        int g = (int) lerp((from >> 8) & 0xFF, (to >> 8) & 0xFF, f);
        int bl = (int) lerp(from & 0xFF, to & 0xFF, f);
        return (a << 24) | (r << 16) | (g << 8) | bl;
    }

    private static float lerp(float from, float to, float f) {
        return from + (to - from) * f;
    }
}
