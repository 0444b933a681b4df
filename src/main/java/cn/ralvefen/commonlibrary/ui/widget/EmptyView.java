package cn.ralvefen.commonlibrary.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表为空时显示的View:图片 + 提示文字 + 可选的操作按钮
 * <p>
 * 子View在代码里创建;XML里可用 android:src 设置图片, android:text 设置提示文字
 *
 */
public class EmptyView extends LinearLayout {
    private static final String DEFAULT_MESSAGE = "暂无数据";

    private ImageView mIvImage;
    private TextView mTvMessage;
    private Button mBtnAction;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        Drawable image = null;
        CharSequence message = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            image = a.getDrawable(0);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            message = a.getText(0);
            a.recycle();
        }

        mIvImage = new ImageView(context);
        mIvImage.setImageDrawable(image);
        mIvImage.setVisibility(image != null ? VISIBLE : GONE);
        addView(mIvImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTvMessage = new TextView(context);
        mTvMessage.setText(TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
        mTvMessage.setTextColor(Color.GRAY);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvMessage.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp2px(10);
        addView(mTvMessage, lp);

        mBtnAction = new Button(context);
        mBtnAction.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp2px(16);
        addView(mBtnAction, lp);
    }

    /**
     * 显示操作按钮(如"去抓娃娃")
     */
    public void setActionButton(String text, View.OnClickListener listener) {
        mBtnAction.setText(text);
        mBtnAction.setOnClickListener(listener);
        mBtnAction.setVisibility(VISIBLE);
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
