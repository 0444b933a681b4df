/*
 * Recycler adapter for picked images: each row inflates item_image_picker, and Glide loads the
 * item's path into iv_img.
 */
package com.peltarel.wawalaile.mine.adapter;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.lzy.imagepicker.bean.ImageItem;
import com.peltarel.wawalaile.R;

import java.util.List;

/**
 * 已选图片列表
 */
public class ImagePickerAdapter extends BaseRecyclerAdapter<ImageItem> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_image_picker;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        ImageItem item = getItem(position);
        GlideUtil.loadImg(holder.getContext(), item.path, holder.getImage(R.id.iv_img));
    }

    /**
     * Returns the adapter's data field itself, not a copy, so callers see the current selection.
     */
    public List<ImageItem> getImages() {
        return mData;
    }
}
