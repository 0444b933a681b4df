/*
 * Binds bill records into rows showing the action title, a formatted time, an optional bonus line
 * and a signed, coloured amount chosen by the record's type.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.view.View;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MyBillsActivity;
import com.peltarel.wawalaile.mine.bean.MyBillBean;

import java.text.SimpleDateFormat;

public class MyBillsAdapter extends BaseRecyclerAdapter<MyBillBean.DataBean.ListBean> {
    private final MyBillsActivity mContext;

    public MyBillsAdapter(MyBillsActivity context) {
        super();
        mContext = context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mybills_item;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        MyBillBean.DataBean.ListBean item = getItem(position);
        // The bonus line is hidden when givecoin is zero or negative; otherwise it shows "赠送+" and
        // the amount, e.g. givecoin 5 shows 赠送+5.
        if (item.givecoin > 0) {
            holder.setText(R.id.give, "赠送+" + item.givecoin);
            holder.getText(R.id.give).setVisibility(View.VISIBLE);
        } else {
            holder.getText(R.id.give).setVisibility(View.GONE);

        }
        holder.setText(R.id.bill_type, item.actiontitle);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // addtime holds seconds since the epoch and is scaled to milliseconds, e.g. "1600000000"
        // becomes 1600000000000; a non-numeric value makes parseLong throw.
        String time = format.format(Long.parseLong(item.addtime) * 1000L);
        holder.setText(R.id.time, time);
        TextView money = holder.getText(R.id.money);
        // Only "expend" (minus sign, pink) and "income" (plus sign, pink-blue) set the amount; any
        // other type leaves the money view untouched.
        switch (item.type) {
            case "expend":
                money.setText("-" + item.totalcoin);
                money.setTextColor(mContext.getResources().getColor(R.color.btn_pink));
                break;
            case "income":
                money.setText("+" + item.totalcoin);
                money.setTextColor(mContext.getResources().getColor(R.color.btn_pink_blue));
                break;
        }
    }
}
