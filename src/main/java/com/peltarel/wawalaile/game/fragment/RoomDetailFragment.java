/*
 * Shows a room's details as a vertical list: one header row with the room's coin price, then one
 * image row per URL in the room info's img list. The room info arrives as a Serializable under the
 * "room_info" argument. Without arguments or that entry, no data is set, and the list holds only
 * the header with no price filled in.
 */
package com.peltarel.wawalaile.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;

/**
 * 房间的详情
 */

public class RoomDetailFragment extends BaseFragment {
    private RoomInfoBean.Info mRoomInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A value stored under this key that is not a RoomInfoBean.Info makes the cast throw.
            mRoomInfo = (RoomInfoBean.Info) getArguments().getSerializable("room_info");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        Adapter adapter = new Adapter();
        if (mRoomInfo != null) {
            adapter.setNewData(mRoomInfo.img);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_detail;
    }

    /**
     * Puts one header row in front of the data list. Because the count is one more than the data
     * size, an empty or unset list still yields a single header row.
     */
    private class Adapter extends BaseRecyclerAdapter<String> {

        private static final int TYPE_HEAD = 1;

        /**
         * The header row inflates its own layout. Every other row falls back to the base class,
         * which uses the layout from getItemLayoutId.
         */
        @Override
        public CommonHolder createCommonHolder(ViewGroup parent, int viewType) {
            CommonHolder holder;
            if (viewType == TYPE_HEAD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_wawa_detail_head, parent, false);
                holder = new CommonHolder(view);
            } else {
                holder = super.createCommonHolder(parent, viewType);
            }

            return holder;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_game_wawa_detail_v2;
        }

        @Override
        public void onBindViewHolder(CommonHolder holder, int position) {
            // Example: with three image URLs the count is 4. Position 0 binds the price, and
            // positions 1 to 3 load URLs 0 to 2 into iv_cover.
            if (getItemViewType(position) == TYPE_HEAD) {
                if (mRoomInfo != null) {
                    // The price is written as a plain number string, and it is left unset when no
                    // room info was passed.
                    holder.setText(R.id.tv_price, String.valueOf(mRoomInfo.needcoin));
                }
            } else {
                GlideUtil.loadImg(holder.getContext(), getItem(position), holder.getImage(R.id.iv_cover));
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            } else {
                return super.getItemViewType(position);
            }
        }

        // Position 0 is the header, so data items are shifted by one
        @Override
        public String getItem(int position) {
            return super.getItem(position - 1);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }
    }
}
