/*
 * Lists gifts that can be traded for coins, each with an icon, a name, an owned total and a chosen
 * count stepped between 0 and total. Every accepted step updates the label and checkCount. It then
 * tells ChangeCoinListener the gift's needcoin value and which button was pressed, so the listener
 * receives one needcoin per step while total sets the cap.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.DialogExchangeGiftBean;
import com.peltarel.wawalaile.mine.interfaces.ChangeCoinListener;

public class ExchangeDialogCoinsAdapter extends BaseRecyclerAdapter<DialogExchangeGiftBean.DataBean> {
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private final Context mContext;
    private ChangeCoinListener mListener;
    public ExchangeDialogCoinsAdapter(Object ui, Context context) {
        mRequestBuilder = GlideUtil.getRequestManager(ui)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mContext=context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The row layout differs from the gift dialogs, but it uses the same view ids.
        return R.layout.item_dialog_exhcange_coins;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        DialogExchangeGiftBean.DataBean item = getItem(position);
        holder.setText(R.id.item_title,item.giftname);
        holder.setText(R.id.item_numble,mContext.getResources().getString(R.string.text6)+item.total+mContext.getString(R.string.tv_my_gift_8));
        // The chosen count is restored from the bean on each bind, so scrolling keeps each row's
        // selection.
        holder.setText(R.id.item_cnumble,item.checkCount+"");
        mRequestBuilder.load(item.gifticon).into(holder.getImage(R.id.item_img));
        ImageView subtract=holder.getView(R.id.item_subtract);
        holder.getView(R.id.item_subtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num=Integer.parseInt(holder.getText(R.id.item_cnumble).getText().toString());
                if(num>0){
                    num--;
                    holder.setText(R.id.item_cnumble,num+"");
                    // Each step down reports the item's needcoin once, matching the single amount
                    // reported for each step up.
                    mListener.subtract(Integer.parseInt(item.needcoin),subtract);
                    if(item.checkCount>0){
                        item.checkCount=item.checkCount-1;
                    }
                }
            }
        });
        ImageView add=holder.getView(R.id.item_add);
        holder.getView(R.id.item_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num=Integer.parseInt(holder.getText(R.id.item_cnumble).getText().toString());
                // Example: with total "5" and needcoin "10", a plus press while 4 is shown shows 5
                // and calls add(10, add); while 5 is shown, it does nothing.
                if(Integer.parseInt(item.total)>num){
                    num++;
                    holder.setText(R.id.item_cnumble,num+"");
                    mListener.add(Integer.parseInt(item.needcoin),add);
                    item.checkCount=item.checkCount=item.checkCount+1;
                }
            }
        });
    }


    public void setListener(ChangeCoinListener listener) {
        mListener=listener;
    }
}
