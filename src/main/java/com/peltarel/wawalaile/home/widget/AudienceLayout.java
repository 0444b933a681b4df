/*
 * Horizontal strip that shows up to three audience avatars followed by a "more" label. Data lives
 * in AudienceAdapter. setAudienceAdapter links adapter and layout both ways, so each setNewData
 * call on a linked adapter rebuilds the strip through refresh(). Avatar URLs are read by
 * reflection from a public avatar field unless a subclass overrides getAvatar. Taps on an avatar
 * or on the label go to OnClickAudienceListener, with the avatar's adapter index.
 */
package com.peltarel.wawalaile.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间观众头像条: 最多显示几个头像，后面是"更多"
 */
public class AudienceLayout extends LinearLayout {

    private static final int MAX_AVATAR_COUNT = 3; // 最多显示的头像数

    /**
     * Avatar width and height in pixels, converted from 30dp once at construction.
     */
    private final int mAvatarSize;
    /**
     * Right margin after each avatar and padding around the label, converted from 4dp.
     */
    private final int mSpace;
    private AudienceAdapter<?> mAudienceAdapter;
    private OnClickAudienceListener mOnClickAudienceListener;

    public AudienceLayout(Context context) {
        this(context, null);
    }

    public AudienceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudienceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // On a screen with density 2.0, 30dp becomes 60px and 4dp becomes 8px.
        mAvatarSize = dp2px(30);
        mSpace = dp2px(4);
    }

    public void setAudienceAdapter(AudienceAdapter<?> audienceAdapter) {
        // Unlinks the old adapter, so its later setNewData calls no longer rebuild this view.
        if (mAudienceAdapter != null) {
            mAudienceAdapter.mAudienceLayout = null;
        }
        mAudienceAdapter = audienceAdapter;
        if (audienceAdapter != null) {
            audienceAdapter.mAudienceLayout = this;
        }
        // Rebuilds at once; passing null leaves the strip empty.
        refresh();
    }

    public void setOnClickAudienceListener(OnClickAudienceListener onClickAudienceListener) {
        mOnClickAudienceListener = onClickAudienceListener;
    }

    private void refresh() {
        // Rebuilds from scratch each time, so old views and listeners never pile up across
        // refreshes.
        removeAllViews();
        if (mAudienceAdapter == null) {
            return;
        }
        // Caps the avatars at three: an adapter with 5 items shows 3, and one with 2 items shows
        // 2.
        int count = Math.min(mAudienceAdapter.getCount(), MAX_AVATAR_COUNT);
        for (int i = 0; i < count; i++) {
            // Final copy of i for the click listener, which can only capture effectively final
            // values.
            final int position = i;
            ImageView ivAvatar = new ImageView(getContext());
            ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder is set first and stays when the avatar URL is null or empty.
            ivAvatar.setImageResource(R.drawable.default_avatar);
            String avatar = mAudienceAdapter.getAvatarAt(i);
            if (!TextUtils.isEmpty(avatar)) {
                GlideUtil.loadCircleImg(getContext(), avatar, ivAvatar);
            }
            ivAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickAudienceListener != null) {
                        // position is the adapter index, so getItem(position) returns the tapped
                        // audience member.
                        mOnClickAudienceListener.onClickAudience(AudienceLayout.this, position);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(mAvatarSize, mAvatarSize);
            lp.rightMargin = mSpace;
            addView(ivAvatar, lp);
        }
        // The label is added whenever total is above zero, however many avatars were drawn; with
        // no data and a total of 0 the strip stays empty.
        if (mAudienceAdapter.getTotal() > 0) {
            TextView tvMore = new TextView(getContext());
            tvMore.setText(R.string.audience_more);
            tvMore.setTextColor(Color.WHITE);
            tvMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvMore.setPadding(mSpace, mSpace, mSpace, mSpace);
            tvMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickAudienceListener != null) {
                        mOnClickAudienceListener.onClickMoreAudience(AudienceLayout.this);
                    }
                }
            });
            addView(tvMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp2px(float dp) {
        // applyDimension returns a float and the cast drops the fraction, so 30dp at density 1.33
        // (39.9) becomes 39px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 观众数据
     *
     * @param <T> 观众，头像取自它的 avatar 字段(可重写getAvatar)
     */
    public static class AudienceAdapter<T> {
        /**
         * The adapter's own list: setNewData copies the caller's rows in, so later changes to the
         * caller's list do not reach the strip.
         */
        private final List<T> mData = new ArrayList<>();
        private int mTotal;
        /**
         * Back-link set by setAudienceAdapter. While it is null, setNewData only stores the data.
         */
        private AudienceLayout mAudienceLayout;

        public void setNewData(List<T> data, int total) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            // The total never drops below the row count: setNewData with 3 items and a total of 0
            // stores 3.
            mTotal = Math.max(total, mData.size());
            if (mAudienceLayout != null) {
                mAudienceLayout.refresh();
            }
        }

        public T getItem(int position) {
            // Outside 0..getCount()-1 the ArrayList throws IndexOutOfBoundsException.
            return mData.get(position);
        }

        public int getCount() {
            return mData.size();
        }

        public int getTotal() {
            return mTotal;
        }

        /**
         * Package-private hook used by refresh; it goes through the overridable getAvatar.
         */
        String getAvatarAt(int position) {
            return getAvatar(getItem(position));
        }

        protected String getAvatar(T item) {
            if (item == null) {
                return null;
            }
            try {
                // getField finds only public fields, inherited ones included, named exactly
                // avatar; a non-null value is turned into text with toString.
                Object avatar = item.getClass().getField("avatar").get(item);
                return avatar == null ? null : avatar.toString();
            } catch (Exception e) {
                // A missing or unreadable field gives null, so the default avatar image stays.
                return null;
            }
        }
    }

    /**
     * Receives taps from the strip; onClickAudience gets the adapter index of the tapped avatar.
     */
    public interface OnClickAudienceListener {
        void onClickAudience(AudienceLayout audienceLayout, int position);

        void onClickMoreAudience(AudienceLayout audienceLayout);
    }
}
