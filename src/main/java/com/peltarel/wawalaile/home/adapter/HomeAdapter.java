/*
 * Feeds a RecyclerView whose first row is a caller-supplied header view and whose other rows each
 * show one HomeItem's cover, status icon, name and price. Every data index is shifted by one.
 * getItemCount adds one, getItemViewType marks position 0 as the header, and getItem maps position
 * p to data item p-1. setHeader must be called before the list first lays out, because
 * createCommonHolder wraps mHeader as it is. updateRoomStatus applies a status from a pushed text
 * message to the matching rooms and redraws only if something changed.
 */
package com.peltarel.wawalaile.home.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.bean.intfc.HomeItem;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;

import java.util.Arrays;
import java.util.List;

public class HomeAdapter<T extends HomeItem> extends BaseRecyclerAdapter<T> {

    /**
     * One Glide request template, built in the constructor and reused for every cover, so the
     * placeholder and full disk caching are set up once.
     */
    private final DrawableRequestBuilder<String> mRequestBuilder;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private View mHeader;

    public HomeAdapter(Object host) {
        mRequestBuilder = GlideUtil.getRequestManager(host).fromString()
                .placeholder(R.drawable.default_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_room_v2;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_HEADER;
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public CommonHolder createCommonHolder(ViewGroup parent, int viewType) {
        CommonHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                // The header holder wraps the stored view instead of inflating a layout, so
                // setHeader must already have supplied it.
                holder = new CommonHolder(mHeader);
                break;
            default:
                holder = super.createCommonHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public T getItem(int position) {
        // position 0 is the header, so data items are shifted by one
        if (position > 0) {
            return super.getItem(position - 1);
        } else {
            // The header row has no data item, and onBindViewHolder relies on this null to skip
            // binding it.
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        T item = getItem(position);
        if (item != null) {
            mRequestBuilder.load(item.getCover()).into(holder.getImage(R.id.iv_cover));
            setStatus(item.getStatus(), holder);
            holder.setText(R.id.tv_name, item.getName());

            final Resources r = holder.itemView.getResources();
            TextView tvPrice = holder.getText(R.id.tv_price);
            // The price goes into the x_coin_per string resource as its format argument.
            tvPrice.setText(r.getString(R.string.x_coin_per, item.getPrice()));
        }
    }

    private void setStatus(int status, CommonHolder holder) {
        ImageView ivStatus = holder.getView(R.id.iv_status);

        // Status 0 shows the idle icon, 1, 2 and 4 show the maintenance icon, and 3 shows the
        // gaming icon. Any other value leaves the background untouched, so a recycled row keeps
        // the icon it last showed.
        switch (status) {
            case 0:
                ivStatus.setBackgroundResource(R.mipmap.ic_status_idle);
                break;
            case 1:
            case 2:
            case 4:
                ivStatus.setBackgroundResource(R.mipmap.ic_status_maintenance);
                break;
            case 3:
                ivStatus.setBackgroundResource(R.mipmap.ic_status_gaming);
                break;
        }
    }

    public void setHeader(View header) {
        mHeader = header;
    }

    public void updateRoomStatus(final TextMsg textMsg) {
        List<String> ids = null;
        int status = -1;
        try {
            // room_ids is a comma-separated list matched by exact string equality. "12,34" matches
            // rooms "12" and "34", but "12, 34" yields " 34", which matches no room.
            String[] roomIds = textMsg.room_ids.split(",");
            ids = Arrays.asList(roomIds);
            status = Integer.parseInt(textMsg.status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If splitting or parsing threw, status is still -1 and the whole update is skipped.
        if (status != -1) {
            boolean update = false;
            for (T t : mData) {
                if (ids.contains(t.getRoomId())) {
                    t.setStatus(status);
                    update = true;
                }
            }
            // A full refresh is used because the matching rooms can sit anywhere in the list, and
            // it runs only when at least one room matched.
            if (update) {
                notifyDataSetChanged();
            }
        }
    }
}
