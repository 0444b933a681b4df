/*
 * Shows AudienceListBean.DataBean users as rows with a nickname, a circular avatar and a relative
 * time. formatTimeV2 treats the item's ctime as seconds and, using the current clock, picks a
 * minutes, hours or days string resource. The time keeps its layout space but is invisible when
 * the item has no video. formatTime works from an elapsed duration instead of a timestamp and
 * writes its text straight into the holder.
 */
package com.peltarel.wawalaile.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.glide.transform.CircleTransform;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.bean.AudienceListBean;

public class UserlistAdapter extends BaseRecyclerAdapter<AudienceListBean.DataBean> {
    /**
     * Avatars load with a default placeholder, cropped to a circle, without a fade animation and
     * fully disk cached.
     */
    private final DrawableRequestBuilder<String> mRequestBuilder;

    public UserlistAdapter(Context context) {
        mRequestBuilder = GlideUtil.getRequestManager(context).fromString()
                .placeholder(R.drawable.default_avatar)
                .transform(new CircleTransform(context))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_user_list;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        AudienceListBean.DataBean item = getItem(position);
        holder.setText(R.id.item_title,item.user_nicename);
        holder.setText(R.id.item_time,formatTimeV2(holder,item.ctime));
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the time is
        // shown.
        if (TextUtils.isEmpty(item.video)){
            holder.getView(R.id.item_time).setVisibility(View.INVISIBLE);
        }else {
            holder.getView(R.id.item_time).setVisibility(View.VISIBLE);
        }

        mRequestBuilder.load(item.avatar).into(holder.getImage(R.id.img_head));
    }


    private void formatTime(CommonHolder holder, long time, boolean isMillisSecond) {
        // time is an elapsed duration, first converted to seconds if given in milliseconds. Units
        // cascade by integer division, and the largest nonzero one wins: 3700 s gives 61 minutes
        // and 1 hour, so the text says 1 hour.
        int second = (int) (isMillisSecond ? time / 1000 : time);
        int minute = second / 60;
        int hour = minute / 60;
        int day = hour / 24;

        final Resources resources = holder.getResource();

        String str;
        if (day > 0) {
            str = resources.getString(R.string.x_day_ago, day);
        } else if (hour > 0) {
            str = resources.getString(R.string.x_hour_ago, hour);
        } else if (minute > 0) {
            str = resources.getString(R.string.x_minute_ago, minute);
        } else if (second<=0) {
            str = resources.getString(R.string.text83);
        }else {
            str = resources.getString(R.string.x_second_ago, second);
        }

        holder.setText(R.id.item_time,str);
    }
    private static String formatTimeV2(CommonHolder holder, long time) {
        // ctime is seconds since the epoch, and interval is how long ago that was, in
        // milliseconds.
        long timeMillis = time * 1000;

        long now = System.currentTimeMillis();
        long interval = now - timeMillis;

        final Resources resources = holder.getResource();

        long round = 5 * 60 * 1000;
        // Anything newer than five minutes gets the text83 string, including timestamps ahead of
        // the device clock.
        if (interval < round) {
            return resources.getString(R.string.text83);
        }

        long minute = 60 * 1000;
        // Integer division truncates: 59 minutes 59 seconds reports 59 minutes, while 90 minutes
        // fails this check and reports 1 hour.
        if (interval < minute * 60) {
            interval /= minute;
            return resources.getString(R.string.x_minute_ago, interval);
        }

        long hour = minute * 60;
        if (interval < hour * 24) {
            interval /= hour;
            return resources.getString(R.string.x_hour_ago, interval);
        }

        long day = hour * 24;
        // A day or more reports whole days, so 47 hours gives 1 day.
        interval /= day;
        return resources.getString(R.string.x_day_ago, interval);
    }
}
