/*
 * Binds each goods bean to a row showing its name and its quantity.
 */
package com.peltarel.wawalaile.mine.adapter;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.AllWayBillBean;

public class GiftListAdapter extends BaseRecyclerAdapter<AllWayBillBean.DataBean.GoodsBean> {
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.gift_list_adapter;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        AllWayBillBean.DataBean.GoodsBean data = getItem(position);
        holder.setText(R.id.name,data.name);
        // The quantity is shown with an "X" prefix; for example, num 2 shows "X2".
        holder.setText(R.id.nums,"X"+String.valueOf(data.num));
    }
}
