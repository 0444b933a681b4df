/*
 * Lists a user's game records with a name, a time formatted from ctime in seconds, an image, and a
 * result label colored by success. The activity passed in serves both as the context for strings
 * and as the owner Glide uses for image requests.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.ResUtil;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.GameRecordActivity;
import com.peltarel.wawalaile.mine.bean.GameRecordListBean;

import java.text.SimpleDateFormat;
import java.util.Objects;

public class GameRecordAdapter extends BaseRecyclerAdapter<GameRecordListBean.DataBean> {
    /**
     * The concrete activity is kept for string lookups and as the Glide request owner.
     */
    private final GameRecordActivity mContext;
    private DrawableRequestBuilder<String> mRequestBuilder;
    private final SimpleDateFormat mFormat;

    public GameRecordAdapter(GameRecordActivity gameRecordActivity) {
        mContext=gameRecordActivity;
        mFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The placeholder shows while the image loads, and dontAnimate avoids a fade on recycled
        // rows.
        mRequestBuilder = GlideUtil.getRequestManager(mContext)
                .fromString()
                .placeholder(R.drawable.default_cover)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.game_record_item;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        GameRecordListBean.DataBean data = getItem(position);
        holder.setText(R.id.name,data.name);
        // ctime is in seconds; for example, "120" becomes 120000 ms and is shown in the device's
        // time zone.
        String format = mFormat.format(Long.parseLong(data.ctime) * 1000L);
        holder.setText(R.id.time,format);
        TextView status = holder.getText(R.id.take_type);
        // Only the exact string "0" counts as a failure; any other value, including null, shows
        // success, since Objects.equals handles null without throwing.
        if(Objects.equals(data.success, "0")){
            holder.setText(R.id.take_type,mContext.getString(R.string.catch_fail));
            status.setTextColor(ResUtil.getResources().getColor(R.color.start_pink));
        }else {
            holder.setText(R.id.take_type,mContext.getString(R.string.catch_success));
            status.setTextColor(ResUtil.getResources().getColor(R.color.charge_success));
        }
        ImageView imageView = holder.getView(R.id.img);
        mRequestBuilder.load(data.img).into(imageView);
    }
}
