package cn.ralvefen.commonlibrary.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏:左边返回键,中间标题,右边文字或图片
 * <p>
 * 子View在代码里创建,不依赖库的资源文件。XML属性:
 * <ul>
 * <li>android:text 标题, android:textColor 文字和返回箭头的颜色</li>
 * <li>app:rightText 右边文字, app:rightImage 右边图片, app:leftImage 返回键图片(默认画一个箭头);
 * 这三个属性按名字读取,需在app的attrs.xml里声明(rightText为string,rightImage/leftImage为reference)</li>
 * </ul>
 *
 */
public class TitleBar extends RelativeLayout {
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    private ImageView mLeftImage;

    public TextView titleText;
    public TextView rightText;
    public ImageView rightImage;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        CharSequence title = null;
        int textColor = DEFAULT_TEXT_COLOR;
        CharSequence right = null;
        Drawable rightDrawable = null;
        Drawable leftDrawable = null;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
            textColor = a.getColor(0, DEFAULT_TEXT_COLOR);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = a.getText(0);
            a.recycle();

            // 自定义属性按名字读取
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rightText".equals(name)) {
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    right = resId != 0 ? getResources().getText(resId) : attrs.getAttributeValue(i);
                } else if ("rightImage".equals(name)) {
                    rightDrawable = getDrawable(attrs.getAttributeResourceValue(i, 0));
                } else if ("leftImage".equals(name)) {
                    leftDrawable = getDrawable(attrs.getAttributeResourceValue(i, 0));
                }
            }
        }

        int padding = dp2px(12);
        int minHeight = dp2px(48);

        // 返回键
        mLeftImage = new ImageView(context);
        mLeftImage.setImageDrawable(leftDrawable != null ? leftDrawable : new BackArrowDrawable(textColor, dp2px(24), dp2px(2)));
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLeftImage.setPadding(padding, 0, padding, 0);
        mLeftImage.setMinimumHeight(minHeight);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeftImage, lp);

        // 标题
        titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextColor(textColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        lp.leftMargin = dp2px(64);
        lp.rightMargin = dp2px(64);
        addView(titleText, lp);

        // 右边文字
        rightText = new TextView(context);
        rightText.setText(right);
        rightText.setTextColor(textColor);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setGravity(Gravity.CENTER);
        rightText.setSingleLine(true);
        rightText.setPadding(padding, 0, padding, 0);
        rightText.setMinHeight(minHeight);
        rightText.setVisibility(TextUtils.isEmpty(right) ? GONE : VISIBLE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightText, lp);

        // 右边图片
        rightImage = new ImageView(context);
        rightImage.setImageDrawable(rightDrawable);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightImage.setPadding(padding, 0, padding, 0);
        rightImage.setMinimumHeight(minHeight);
        rightImage.setVisibility(rightDrawable == null ? GONE : VISIBLE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightImage, lp);
    }

    /**
     * 点击返回键关闭activity
     */
    public void leftExit(final Activity activity) {
        mLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 右边文字和图片的点击
     */
    public void setRightOnClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
    }

    private Drawable getDrawable(int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(getContext(), resId);
        } catch (Exception e) {
            return null;
        }
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 默认的返回箭头 "<"
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int mSize;

        BackArrowDrawable(int color, int size, int strokeWidth) {
            mSize = size;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            mPath.reset();
            mPath.moveTo(b.left + w * 0.65f, b.top + h * 0.15f);
            mPath.lineTo(b.left + w * 0.3f, b.top + h * 0.5f);
            mPath.lineTo(b.left + w * 0.65f, b.top + h * 0.85f);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
