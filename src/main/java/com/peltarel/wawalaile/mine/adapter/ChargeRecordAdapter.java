/*
 * Shows the recharge history, one row per record, with its time, amount, message, result label and
 * payment-type icon. A tap on a row passes its item to the ChargeRecordListener. Status "1" marks
 * success, shows the message and aligns the amount to the bottom. Status "0" marks failure, hides
 * the message and centres the amount.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.ChargeRecordActivity;
import com.peltarel.wawalaile.mine.bean.ChargeRecordBean;
import com.peltarel.wawalaile.mine.interfaces.ChargeRecordListener;

import java.text.SimpleDateFormat;

/**
 * 充值记录适配器
 */
public class ChargeRecordAdapter extends BaseRecyclerAdapter<ChargeRecordBean.DataBean> {
    private final SimpleDateFormat mFormat;
    private final ChargeRecordActivity mContext;
    private ChargeRecordListener listener;

    public ChargeRecordAdapter(ChargeRecordActivity chargeRecordActivity) {
        this.mContext = chargeRecordActivity;
        // The newline in the pattern prints the date and the time on two lines.
        mFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.charge_record_item;
    }

    public void setListener(ChargeRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        final ChargeRecordBean.DataBean item = getItem(position);

        // ctime is a string of Unix seconds, scaled by 1000 to the milliseconds the formatter
        // needs; a non-numeric value throws NumberFormatException.
        String time = mFormat.format(Long.parseLong(item.ctime) * 1000L);
        holder.setText(R.id.time, time);
        // The amount gets a leading minus and a 元 suffix, e.g. money "30" shows as "-30元".
        holder.setText(R.id.money, "-" + item.money + "元");
        holder.setText(R.id.msg, item.log);
        TextView result = holder.getText(R.id.result);
        // A status other than "1" or "0" leaves the label, colour, gravity and message visibility
        // as the recycled view last had them.
        switch (item.status) {
            case "1":
                result.setText(mContext.getResources().getString(R.string.charge_sucess));
                result.setTextColor(mContext.getResources().getColor(R.color.charge_success));
                holder.getText(R.id.money).setGravity(Gravity.BOTTOM);
                holder.getText(R.id.msg).setVisibility(View.VISIBLE);
                break;
            case "0":
                result.setText(R.string.charge_fail);
                result.setTextColor(mContext.getResources().getColor(R.color.charge_fail));
                holder.getText(R.id.money).setGravity(Gravity.CENTER);
                holder.getText(R.id.msg).setVisibility(View.GONE);
                break;
        }
        ImageView img = holder.getView(R.id.img);
        // Types "1", "2" and "3" pick the payment icon; any other type keeps the icon from the
        // view's previous row.
        switch (item.type) {
            case "1":
                img.setImageResource(R.mipmap.ic_wechatpay);
                break;
            case "2":
                img.setImageResource(R.mipmap.ic_alipay);
                break;
            case "3":
                img.setImageResource(R.mipmap.ic_paypal);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setListener must run before any row is tapped.
                listener.ChargeRecordItemClick(item);
            }
        });
    }
}
