/*
 * Renders each waybill as a row with its number, recipient, address, time and a status block.
 * Below these it nests a vertical list of the waybill's goods from data.getGoods(). Status "1"
 * shows a fixed text in place of the courier line. Statuses "2" and "3" show the courier number
 * and name, and only "2" reveals the button area. A tap on the sure view reports the waybill and
 * position to the SureGetGiftLinstener.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.rv_tool.RecyclerViewUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.AllWaybillActivity;
import com.peltarel.wawalaile.mine.bean.AllWayBillBean;
import com.peltarel.wawalaile.mine.interfaces.SureGetGiftLinstener;

import java.text.SimpleDateFormat;

/**
 * 所有运单适配器
 */
public class AllWayBillAdapter extends BaseRecyclerAdapter<AllWayBillBean.DataBean> {
    private final AllWaybillActivity mContext;
    private final SimpleDateFormat mFormat;
    private SureGetGiftLinstener listener;

    public AllWayBillAdapter(AllWaybillActivity allWaybillActivity) {
        mContext = allWaybillActivity;
        // The newline in the pattern prints the date and the time on two lines.
        mFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_all_waybill;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, final int position) {
        final AllWayBillBean.DataBean data = getItem(position);
        holder.setText(R.id.item_numble, data.waybillno);
        holder.setText(R.id.item_name, data.uname + " " + data.phone);
        holder.setText(R.id.item_address, data.addr + data.addr_info);
        // ctime is in seconds, so it is scaled to milliseconds; for example "1500000000" becomes
        // 1500000000000. A non-numeric value throws NumberFormatException.
        String time = mFormat.format(Long.parseLong(data.ctime) * 1000L);
        holder.setText(R.id.item_time1, time);
        RelativeLayout btnLy = holder.getView(R.id.btn_ly);
        TextView tvStatus = holder.getText(R.id.item_status);
        // A status outside "1" to "3" leaves the text, colour and button visibility of the
        // recycled view unchanged.
        switch (data.status) {
            case "1":
                tvStatus.setText(mContext.getResources().getString(R.string.tv_my_gift_4));
                holder.setText(R.id.item_bill_num, mContext.getResources().getString(R.string.text16));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.btn_pink));
                btnLy.setVisibility(View.GONE);
                break;
            case "2":
                tvStatus.setText(mContext.getResources().getString(R.string.tv_my_gift_5));
                holder.setText(R.id.item_bill_num, mContext.getResources().getString(R.string.text17)
                        + "  " + data.kdno + " " + data.kdname);
                btnLy.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.sended));
                break;
            case "3":
                tvStatus.setText(mContext.getString(R.string.alsure));
                holder.setText(R.id.item_bill_num, mContext.getString(R.string.text17)
                        + "  " + data.kdno + " " + data.kdname);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_999));
                btnLy.setVisibility(View.GONE);
                break;
        }

        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // A new adapter and layout manager are made on every bind, so the inner list always shows
        // this row's goods and never those of a recycled row.
        GiftListAdapter adapter = new GiftListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setNewData(data.getGoods());
        recyclerView.setAdapter(adapter);
        RecyclerViewUtil.setNestedScrolling(recyclerView);
        holder.getText(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setListener must run before any tap.
                listener.sureGet(data, position);
            }
        });
    }

    public void setListener(SureGetGiftLinstener listener) {
        this.listener = listener;
    }
}
