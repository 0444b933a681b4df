/*
 * Binds each saved address into a list row showing the address and the name with phone. Taps on
 * the delete button, the edit icon and the whole row all go to one OnClickListener, each with the
 * row's item and position. deleteItem lets the owner drop a row from the list, for example after
 * it has handled a delete tap.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.AddListBean;

public class AddressListAdapter extends BaseRecyclerAdapter<AddListBean.DataBean> {
    private OnClickListener onClickListener;
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_address_list;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, final int position) {

        final AddListBean.DataBean item = getItem(position);
        RelativeLayout mRl=holder.getView(R.id.budding_ly);
        Button delect = holder.getView(R.id.delect_btn);
        ImageView modify=holder.getView(R.id.img_modify);
        // addr and addr_info are joined with no separator, so any spacing must come from the data
        // itself.
        holder.setText(R.id.item_address,item.addr+item.addr_info);
        holder.setText(R.id.item_name,item.username+" "+item.mobile);
        // Each handler checks for a listener, so taps are ignored until setOnClickListener has
        // been called.
        delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener!=null){
                    onClickListener.onDeleteClick(item,position);
                }
            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener!=null){
                    onClickListener.onModify(item,position);
                }
            }
        });
        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener!=null){
                    onClickListener.item(item,position);
                }
            }
        });
    }

    /**
     * Redraws the whole list rather than one row, so every row is rebound and the positions
     * captured in the click handlers stay in step with the shortened list.
     */
    public void deleteItem(int position){
        getData().remove(position);
        notifyDataSetChanged();
    }
    public void setOnClickListener(OnClickListener onAddClickListener){
        this.onClickListener=onAddClickListener;
    }
    /**
     * One callback per tappable area; item fires for a tap anywhere on the row's budding_ly
     * layout.
     */
    public interface OnClickListener {
        void onDeleteClick(AddListBean.DataBean item,int position);
        void onModify(AddListBean.DataBean item,int position);
        void item(AddListBean.DataBean item,int position);
    }

}
