/*
 * Lists payment methods as radio-style rows, mapping each item's id to a label and icon. It keeps
 * one selected index that the hosting screen sets and reads back.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.PayBean;

/**
 * 支付
 */
public class PayAdapter extends BaseRecyclerAdapter<PayBean.DataBean> {

    private final Activity mContext;
    /**
     * Starts at 0, so the first method shows as chosen before any tap.
     */
    private int mSelected = 0;

    public PayAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.pay_adapter;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        PayBean.DataBean item = getItem(position);
        TextView text = holder.getText(R.id.tv);
        ImageView img = holder.getImage(R.id.img);
        // Ids "1", "2" and "3" each map to their own label and icon; any other id leaves the text
        // and image as they were.
        switch (item.id){
            case "1":
                text.setText(mContext.getString(R.string.weixin));
                img.setImageResource(R.mipmap.ic_wechatpay);
                break;
            case "2":
                text.setText(mContext.getString(R.string.zhifubao));
                img.setImageResource(R.mipmap.ic_alipay);
                break;
            case "3":
                text.setText("PayPal");
                img.setImageResource(R.mipmap.ic_paypal);
                break;
        }
        ImageView checkbox = holder.getImage(R.id.checkbox);
        // Every row sets one of the two radio icons, so a recycled row always shows the current
        // selection.
        if (mSelected == position) {
            checkbox.setImageResource(R.mipmap.radio_pro);
        } else {
            checkbox.setImageResource(R.mipmap.radio_nor);
        }
    }

    /**
     * 设置选中的position
     */
    public void setSelected(int selected) {
        mSelected = selected;
        // Rebinds every row so the icon of the old selection is cleared.
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelected;
    }

    public PayBean.DataBean getSelectedDataBean() {
        // A negative index yields null without calling getItem; any other index goes straight to
        // getItem.
        return mSelected >= 0 ? getItem(mSelected) : null;
    }
}
