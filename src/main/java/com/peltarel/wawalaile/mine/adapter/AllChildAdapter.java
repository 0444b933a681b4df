/*
 * Lists gift records, each row showing the gift icon, name, creation time, a coin-cost line, a
 * coloured status label, a marker when is_receive is nonzero and a play button when a video
 * exists. The coin-cost line is struck through for statuses "1", "2", "3" and "5" and drawn with
 * its layout flags for "0". Tapping play opens PlayVodActivity with the item's video, and tapping
 * the icon reports the item and its position to the MyChildListener.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.MyChildItemBean;
import com.peltarel.wawalaile.mine.interfaces.MyChildListener;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

import java.text.SimpleDateFormat;

public class AllChildAdapter extends BaseRecyclerAdapter<MyChildItemBean.DataBean> {
    private final FragmentActivity mContext;
    private final SimpleDateFormat mFormat;
    /**
     * Paint flags of the coin text as the layout first supplies them; status "0" restores these so
     * a recycled view that was struck through loses the line. Zero means not captured yet.
     */
    private int mOriginalFlag = 0;
    private MyChildListener listener;

    public AllChildAdapter(FragmentActivity myChildActivity) {
        mContext = myChildActivity;
        // Used to print ctime after it is converted from seconds to milliseconds.
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public void setListener(MyChildListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.my_child_item;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(CommonHolder holder, final int position) {
        final MyChildItemBean.DataBean data = getItem(position);

        TextView status = holder.getView(R.id.status);
        TextView exchangeCoin = holder.getView(R.id.exchange_coin);
        // Captured at the first bind, before this adapter has applied any strikethrough. If the
        // layout's own flags are 0 the capture just repeats on later binds with no effect.
        if (mOriginalFlag == 0) {
            mOriginalFlag = exchangeCoin.getPaintFlags();
        }
        // A switch on a String throws NullPointerException for a null status. A status with no
        // case leaves the colour, flags and label from whatever row this view showed before.
        switch (data.status) {
            case "0":
                status.setBackgroundColor(mContext.getResources().getColor(R.color.btn_pink_blue));
                exchangeCoin.getPaint().setFlags(mOriginalFlag);
                exchangeCoin.getPaint().setAntiAlias(true);//抗锯齿
                status.setText(mContext.getResources().getString(R.string.tv_my_gift_3));
                break;
            case "1":
                status.setBackgroundColor(mContext.getResources().getColor(R.color.start_pink));
                // setFlags replaces every paint flag with strikethrough alone, which drops
                // anti-aliasing, so it is set again right after.
                exchangeCoin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                exchangeCoin.getPaint().setAntiAlias(true);//抗锯齿
                status.setText(mContext.getResources().getString(R.string.tv_my_gift_4));
                break;
            case "2":
                status.setBackgroundColor(mContext.getResources().getColor(R.color.start_pink));
                exchangeCoin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                exchangeCoin.getPaint().setAntiAlias(true);//抗锯齿
                status.setText(mContext.getResources().getString(R.string.tv_my_gift_5));
                break;
            case "5":
                status.setBackgroundColor(mContext.getResources().getColor(R.color.finish_give_2));
                exchangeCoin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                exchangeCoin.getPaint().setAntiAlias(true);//抗锯齿
                status.setText(mContext.getResources().getString(R.string.yishouhuo));
                break;
            case "3":
                status.setBackgroundColor(mContext.getResources().getColor(R.color.finish_give_2));
                exchangeCoin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                exchangeCoin.getPaint().setAntiAlias(true);//抗锯齿
                status.setText(mContext.getResources().getString(R.string.text14));
                break;
        }
        ImageView img = holder.getView(R.id.img);
        GlideUtil.loadImg(mContext, data.gifticon, img);
        ImageView give_gift = holder.getView(R.id.is_give);
        // Any nonzero is_receive shows the marker; only 0 hides it.
        if (data.is_receive == 0) {
            give_gift.setVisibility(View.GONE);
        } else {
            give_gift.setVisibility(View.VISIBLE);
        }
        // isEmpty treats null and "" alike, so both hide the play button.
        if (!TextUtils.isEmpty(data.video)) {
            holder.getImage(R.id.play).setVisibility(View.VISIBLE);
        } else {
            holder.getImage(R.id.play).setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden; a GONE view takes no taps.
        holder.getImage(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(PlayVodActivity.newIntent(mContext, data.video, false));
            }
        });
        // ctime is a string of Unix seconds; for example "1500000000" becomes 1500000000000 ms
        // before formatting. A non-numeric value throws NumberFormatException.
        String time = mFormat.format(Long.parseLong(data.ctime) * 1000L);
        holder.setText(R.id.time, time);
        // The cost line shows only when an icon URL exists; INVISIBLE rather than GONE keeps its
        // space so the row layout does not shift.
        if (data.gifticon != null) {
            holder.setText(R.id.exchange_coin, mContext.getString(R.string.text19) + data.needcoin);
            holder.getView(R.id.exchange_coin).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.exchange_coin).setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.name, data.giftname);


        holder.getImage(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the icon is tapped, since it is called without a
                // null check.
                listener.MyChildItemClick(data, position);
            }
        });
    }
}
