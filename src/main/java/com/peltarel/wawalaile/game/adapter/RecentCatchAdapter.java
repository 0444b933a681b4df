/*
 * Lists recent catches: each row loads the player's avatar as a circle through one shared Glide
 * request builder, shows the name, shows a play icon only when a video URL exists, and shows a
 * relative "ago" time computed from the catch time in seconds. Share and play taps are wired in
 * setChildViewListener and forwarded, with the item at the holder's current position, to the
 * OnClickItemShareListener.
 */
package com.peltarel.wawalaile.game.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.glide.transform.CircleTransform;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.game.bean.intfc.RecentCatchItem;

public class RecentCatchAdapter<T extends RecentCatchItem> extends BaseRecyclerAdapter<T> {
    /**
     * Configured once with placeholder, circle crop, no animation and full disk caching; each bind
     * only supplies the URL and the target view.
     */
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private OnClickItemShareListener<T> mOnClickItemShareListener;

    public RecentCatchAdapter(Fragment ui) {
        mRequestBuilder = GlideUtil.getRequestManager(ui)
                .fromString()
                .placeholder(R.drawable.default_avatar)
                .transform(new CircleTransform(ui.getActivity()))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_recent_catch_record;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        T item = getItem(position);

        mRequestBuilder
                .load(item.getAvatar())
                .into(holder.getImage(R.id.iv_avatar));
        holder.setText(R.id.tv_name, item.getName());

        View ivPlay = holder.getView(R.id.iv_play);
        // INVISIBLE keeps the icon's space in the layout when there is no video.
        ivPlay.setVisibility(TextUtils.isEmpty(item.getVideoUrl()) ? View.INVISIBLE : View.VISIBLE);

        // The catch time is subtracted from the current time in whole seconds, so it must be in
        // Unix seconds; false tells formatTime not to divide by 1000.
        formatTime(holder, System.currentTimeMillis() / 1000 - item.getCatchTime(), false);

    }

    @Override
    public void setChildViewListener(final CommonHolder holder, int viewType) {
        // Click handlers are attached only if a listener is already set when this runs; holders
        // handled before that get no share or play handlers.
        if (mOnClickItemShareListener != null ) {
            View view = holder.getView(R.id.iv_share);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at setup, so it follows the
                    // row after insertions or removals.
                    int pos = holder.getAdapterPosition();
                    mOnClickItemShareListener.onClickItemShare(getItem(pos), pos);
                }
            });

            view = holder. getView(R.id.iv_play);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    mOnClickItemShareListener.onClickItemPlay(getItem(pos), pos);
                }
            });
        }
    }

    public void setOnClickItemShareListener(OnClickItemShareListener<T> onClickItemShareListener) {
        mOnClickItemShareListener = onClickItemShareListener;
    }

    private void formatTime(CommonHolder holder, long time, boolean isMillisSecond) {
        // Picks the largest whole unit: 7,500 seconds gives minutes 125, hours 2, day 0, so the
        // text is the hours-ago string with 2.
        int seconds = (int) (isMillisSecond ? time / 1000 : time);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int day = hours / 24;
        String text;
        Resources resource = holder.getResource();
        if (day > 0) {
            text = resource.getString(R.string.x_day_ago, day);
        } else if (hours > 0) {
            text = resource.getString(R.string.x_hour_ago, hours);
        } else if (minutes > 0) {
            text = resource.getString(R.string.x_minute_ago, minutes);
        } else {
            text = resource.getString(R.string.x_second_ago, seconds);
        }
        holder.setText(R.id.tv_time, text);
    }

    public interface OnClickItemShareListener<T> {
        void onClickItemPlay(T item, int position);
        void onClickItemShare(T item, int position);
    }
}
