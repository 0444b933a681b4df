/*
 * Shows a list of addresses as checkable rows where only one row is meant to be chosen at a time,
 * tracked by prePosition (the index of the chosen row, or -1 for none). Tapping a row body calls
 * selectItem, which moves the isCheck flag and redraws the list. The delete and modify buttons
 * only pass the row position to the registered OnClickListener. deleteItem removes a row and
 * shifts prePosition so it keeps pointing at the same bean, and getSelectItem reads the chosen
 * bean back through it.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.AddListBean;

public class ChooseAddressAdapter extends BaseRecyclerAdapter<AddListBean.DataBean> {
    /**
     * Index into mData of the checked row, or -1 when none; selectItem, deleteItem, setPrePosition
     * and getSelectItem all read or write it.
     */
    private int prePosition = -1;
    private OnClickListener onClickListener;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_choose_address;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        AddListBean.DataBean item = getItem(position);
        CheckBox checkBox=holder.getView(R.id.checkbox);
        RelativeLayout mRl=holder.getView(R.id.budding_ly);
        Button delect=holder.getView(R.id.delect_btn);
        ImageView modify=holder.getView(R.id.img_modify);
        holder.setText(R.id.item_address,item.addr);
        holder.setText(R.id.item_name,item.username+" "+item.mobile);
        // The checkbox is set from isCheck on every bind, so a recycled row never keeps a tick
        // from the bean it showed before.
        if(item.isCheck){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });
        delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    onClickListener.onDeleteClick(position);
                }
            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    onClickListener.onModify(position);
                }
            }
        });
    }

    public void selectItem(int position) {
        // Only the row at prePosition is unchecked; isCheck flags on other beans are left as they
        // are.
        if(prePosition!=-1){
            mData.get(prePosition).isCheck=false;
            mData.get(position).isCheck=true;
            prePosition=position;
        }else{
            mData.get(position).isCheck=true;
            prePosition=position;
        }
        LogPlus.e("选择条目 == "+position);
        // A full rebind redraws both the old and the new row and gives every click listener the
        // current position.
        notifyDataSetChanged();
    }
    public void deleteItem(int position) {
        mData.remove(position);
        // Example: with row 3 selected, deleting row 1 makes prePosition 2; deleting row 3 clears
        // the selection; deleting row 5 leaves it at 3.
        if(prePosition==position){
            prePosition=-1;
        }else if(prePosition>position){
            prePosition--;
        }
        notifyDataSetChanged();
    }

    public AddListBean.DataBean getSelectItem(){
        // Returns null when no row has been chosen.
        return prePosition==-1?null:mData.get(prePosition);
    }

    public void setOnClickListener(OnClickListener onAddClickListener) {
        this.onClickListener=onAddClickListener;
    }

    /**
     * Sets the selection index without changing any isCheck flag or redrawing, for example to
     * match a bean that already arrived checked.
     */
    public void setPrePosition(int position) {
        prePosition=position;
    }


    public interface OnClickListener {
        void onDeleteClick(int position);
        void onModify(int position);
    }






}
