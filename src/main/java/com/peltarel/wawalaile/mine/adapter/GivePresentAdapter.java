/*
 * Lists recharge packages on the coin screen, one row each with coins, price, name and image, and
 * highlights at most one row by index. The activity calls setSelected when a row is chosen, which
 * redraws every row so only that index is highlighted. It later reads the chosen bean through
 * getSelected, which can return null.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.widget.ImageView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MyCoinsActivity;
import com.peltarel.wawalaile.mine.bean.ChargeMoneyBean;

/**
 * 赠送礼物
 */
public class GivePresentAdapter extends BaseRecyclerAdapter<ChargeMoneyBean.DataBean.PresenterBean> {

    private final MyCoinsActivity mContext;
    /**
     * Index of the highlighted row; the initial -1 matches no position, so no row starts
     * highlighted.
     */
    private  int mSelected;

    public GivePresentAdapter(MyCoinsActivity context) {
        this.mContext = context;
        mSelected=-1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.give_present_adapter;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        ChargeMoneyBean.DataBean.PresenterBean item = getItem(position);
        // A bonus of "0" or an empty string shows only the base coins; otherwise both are joined,
        // e.g. bodyCoin 100 and give_coin 20 give "100+20" followed by the coins label.
        if ("0".equals(item.give_coin) || "".equals(item.give_coin)) {
            holder.setText(R.id.coins, item.bodyCoin + mContext.getResources().getString(R.string.coins));
        } else {
            holder.setText(R.id.coins, item.bodyCoin + "+" + item.give_coin + mContext.getResources().getString(R.string.coins));
        }
        holder.setText(R.id.money, "¥" + item.money);
        holder.setText(R.id.name, item.name + item.number + mContext.getString(R.string.tv_my_gift_8));
        ImageView img = holder.getView(R.id.img);
        GlideUtil.loadImg(mContext, item.img, img);
        // 选中状态
        if (position == mSelected) {
            holder.getText(R.id.coins).setTextColor(mContext.getResources().getColor(R.color.white));
            holder.getText(R.id.money).setTextColor(mContext.getResources().getColor(R.color.white));
            holder.itemView.setBackgroundResource(R.drawable.shape_jianbian_30);
        } else {
            holder.getText(R.id.coins).setTextColor(mContext.getResources().getColor(R.color.color_333));
            holder.getText(R.id.money).setTextColor(mContext.getResources().getColor(R.color.color_999));
            holder.itemView.setBackgroundResource(R.drawable.shape_jianbian_frame_30);
        }
    }

    public ChargeMoneyBean.DataBean.PresenterBean getSelected() {
        ChargeMoneyBean.DataBean.PresenterBean bean =null;
        // Any exception getItem raises for the current index is swallowed and null is returned
        // instead, so callers must check for null.
        try {
           bean = getItem(mSelected);
        }catch (Exception e){

        }
        return  bean;

    }

    /**
     *
     * 改变当前选中的状态
     */
    public void setSelected(int selected){
        // Rebinds every row because the previously highlighted index is not kept, so only a full
        // redraw clears its highlight.
        mSelected=selected;
        notifyDataSetChanged();
    }
}
