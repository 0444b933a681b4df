/*
 * Lists users with an avatar, a nickname and a time formatted from the record's ctime in seconds.
 */
package com.peltarel.wawalaile.mine.adapter;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.SameGfitListBean;

import java.text.SimpleDateFormat;

public class ExchangeGitFmAdapter extends BaseRecyclerAdapter<SameGfitListBean.DataBean> {
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private final SimpleDateFormat mFormat;

    public ExchangeGitFmAdapter(Object ui) {
        mRequestBuilder = GlideUtil.getRequestManager(ui)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // One formatter serves the whole adapter, using the device's default time zone;
        // SimpleDateFormat is not thread-safe, and here it is used only while binding.
        mFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_exchange_gift_fm;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        SameGfitListBean.DataBean item = getItem(position);
        holder.setText(R.id.item_name,item.user_nicename);
        // ctime is whole seconds as a decimal string, so it is scaled to milliseconds; for
        // example, "60" becomes 60000. A null or non-numeric value makes Long.parseLong throw.
        String time = mFormat.format(Long.parseLong(item.ctime) * 1000L);
        holder.setText(R.id.item_time,time);
        mRequestBuilder.load(item.avatar)
                .into(holder.getImage(R.id.img_show));
    }
}
