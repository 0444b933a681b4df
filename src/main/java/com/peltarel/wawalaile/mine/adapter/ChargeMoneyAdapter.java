/*
 * Shows recharge options as coin amounts with prices and highlights at most one of them.
 * setSelected stores the chosen position and redraws every row. getSelected returns the item at
 * that position, or null when it cannot be fetched.
 */
package com.peltarel.wawalaile.mine.adapter;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MyCoinsActivity;
import com.peltarel.wawalaile.mine.bean.ChargeMoneyBean;

/**
 * 充值项目适配器
 */
public class ChargeMoneyAdapter extends BaseRecyclerAdapter<ChargeMoneyBean.DataBean.ChargeBean> {
    private final MyCoinsActivity mContext;
    /**
     * -1 means nothing is selected; only setSelected changes it.
     */
    private int mSelected;

    public ChargeMoneyAdapter(MyCoinsActivity myCoinsActivity) {
        mContext = myCoinsActivity;
        mSelected = -1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.charge_money_adapter;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        ChargeMoneyBean.DataBean.ChargeBean item = getItem(position);
        // Bonus coins are appended after a plus sign, e.g. bodycoin 100 with give_coin 20 shows
        // "100+20" followed by the coins text.
        if (item.give_coin != 0) {
            holder.setText(R.id.coins, item.bodycoin + "+" + String.valueOf(item.give_coin) + mContext.getResources().getString(R.string.coins));
        } else {
            holder.setText(R.id.coins, item.bodycoin + mContext.getResources().getString(R.string.coins));
        }

        holder.setText(R.id.money, "¥" + item.money);
        // Both branches set the colours and the background, so a recycled row never keeps a
        // highlight it no longer owns.
        if (position == mSelected) {
            holder.getText(R.id.coins).setTextColor(mContext.getResources().getColor(R.color.white));
            holder.getText(R.id.money).setTextColor(mContext.getResources().getColor(R.color.white));
            holder.itemView.setBackgroundResource(R.drawable.shape_jianbian);
        } else {
            holder.getText(R.id.coins).setTextColor(mContext.getResources().getColor(R.color.color_333));
            holder.getText(R.id.money).setTextColor(mContext.getResources().getColor(R.color.color_999));
            holder.itemView.setBackgroundResource(R.drawable.shape_jianbian_frame);
        }
    }

    public ChargeMoneyBean.DataBean.ChargeBean getSelected() {
        ChargeMoneyBean.DataBean.ChargeBean item = null;
        // If getItem throws for the stored position, such as while it is still -1, the exception
        // is swallowed and null is returned, so callers must handle null.
        try {
            item = getItem(mSelected);
        } catch (Exception e) {

        }
        return item;
    }

    public void setSelected(int position) {
        // The whole list is redrawn so the previously highlighted row is also reset.
        this.mSelected = position;
        notifyDataSetChanged();
    }
}
