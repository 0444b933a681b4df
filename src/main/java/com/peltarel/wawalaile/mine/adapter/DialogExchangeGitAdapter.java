/*
 * Lists items with an image, a name, an owned count and a chosen count that the user steps with
 * minus and plus buttons. Each accepted press updates the shown number and the bean's checkCount.
 * It then reports to ExchangeWaWaListener, passing 1 for a step down and 2 for a step up. Steps up
 * are capped by the item's count and are blocked while needCount, which is set from outside
 * through setNeedCount, is zero or less.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.content.Context;
import android.view.View;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.BodyNumListBean;

public class DialogExchangeGitAdapter extends BaseRecyclerAdapter<BodyNumListBean.DataBean.BodyBean> {
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private final Context mContext;
    private ExchangeWaWaListener mListener;
    /**
     * Gate for plus presses; the adapter only reads it, and setNeedCount is its only writer.
     */
    private int needCount=0;
    public DialogExchangeGitAdapter(Object ui, Context context) {
        mRequestBuilder = GlideUtil.getRequestManager(ui)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mContext=context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dialog_exhcange_gift;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        BodyNumListBean.DataBean.BodyBean item = getItem(position);
        holder.setText(R.id.item_title,item.body_name);
        holder.setText(R.id.item_numble,mContext.getResources().getString(R.string.text6)+item.count+mContext.getString(R.string.tv_my_gift_8));
        // checkCount is shown again on every bind, so a recycled row shows the count stored in its
        // bean rather than the last typed value.
        holder.setText(R.id.item_cnumble,item.checkCount+"");
        mRequestBuilder.load(item.body_img)
                .into(holder.getImage(R.id.item_img));
        holder.getView(R.id.item_subtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text, not checkCount, decides whether a step is allowed; it always
                // holds a plain integer written by this adapter.
                String str=holder.getText(R.id.item_cnumble).getText().toString();
                int num=Integer.parseInt(str);
                if(num>0){
                    holder.setText(R.id.item_cnumble,(num-1)+"");
                    mListener.selectWaWa(1);
                }
                // checkCount is kept from going below zero, matching the floor on the displayed
                // number.
                if(item.checkCount>0){
                    item.checkCount=item.checkCount-1;
                }
            }
        });
        holder.getView(R.id.item_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str=holder.getText(R.id.item_cnumble).getText().toString();
                int num=Integer.parseInt(str);
                // Example: count 3, shown 2, needCount 1 gives a display of 3 and selectWaWa(2).
                // With count 3 and shown 3, or with needCount 0, the press does nothing.
                if(item.count>num&&needCount>0){
                    holder.setText(R.id.item_cnumble,(num+1)+"");
                    mListener.selectWaWa(2);
                    item.checkCount=item.checkCount=item.checkCount+1;
                }
            }
        });
    }


    public void setExchangeWaWaListener(ExchangeWaWaListener listener) {
        mListener=listener;
    }

    public void setNeedCount(int count) {
        needCount=count;
    }

    public interface ExchangeWaWaListener {
        void selectWaWa(int check);
    }
}
