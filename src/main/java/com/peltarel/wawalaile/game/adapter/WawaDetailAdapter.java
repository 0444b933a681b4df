/*
 * Displays a list of image URLs, one per row, loading each into the row's root view with a shared
 * Glide request that caches on disk.
 */
package com.peltarel.wawalaile.game.adapter;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;

public class WawaDetailAdapter extends BaseRecyclerAdapter<String> {

    private final DrawableRequestBuilder<String> mRequestBuilder;

    public WawaDetailAdapter(Fragment ui) {
        mRequestBuilder = GlideUtil.getRequestManager(ui)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_game_wawa_detail;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        // The item layout's root view must itself be an ImageView, since itemView is cast to it
        // directly.
        ImageView imageView = (ImageView) holder.itemView;
        String item = getItem(position);

        mRequestBuilder
                .load(item)
                .into(imageView);
    }
}
