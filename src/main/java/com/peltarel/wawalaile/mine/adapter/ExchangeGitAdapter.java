/*
 * Shows exchangeable gifts with an image, a name, an exchange amount and remaining stock. Each row
 * has a details button and an exchange button, and both hand the bean and its position to
 * ExchangeGiftListener. The listener is the adapter's only mutable state.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.content.Context;
import android.view.View;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.GetGiftListBean;

public class ExchangeGitAdapter extends BaseRecyclerAdapter<GetGiftListBean.DataBean> {
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private final Context mContext;
    private ExchangeGiftListener mListener;
    public ExchangeGitAdapter(Object ui, Context context) {
        // The placeholder covers the image while it loads, and dontAnimate stops a fade from
        // playing when a recycled row gets a new image.
        mRequestBuilder = GlideUtil.getRequestManager(ui)
                .fromString()
                .placeholder(R.drawable.default_cover)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mContext=context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_exhcange_gift;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        GetGiftListBean.DataBean item = getItem(position);
        holder.setText(R.id.item_title,item.name);
        // convert_num is filled into the exchange_txt_1 resource as a format argument rather than
        // joined onto it.
        holder.setText(R.id.item_numble,mContext.getString(R.string.exchange_txt_1, item.convert_num));
        holder.setText(R.id.item_sys_numble,mContext.getResources().getString(R.string.text78)+item.quantity+mContext.getResources().getString(R.string.tv_my_gift_8));
        mRequestBuilder.load(item.img)
                .into(holder.getImage(R.id.item_img));
        holder.getView(R.id.item_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if(mListener!=null){
                    mListener.details(item,position);
                }
            }
        });
        holder.getView(R.id.item_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.exchange(item,position);
                }
            }
        });
    }


    public void setExchangeGiftListener(ExchangeGiftListener listener) {
        mListener=listener;
    }


    public interface ExchangeGiftListener {
        void details(GetGiftListBean.DataBean item, int position);
        void exchange(GetGiftListBean.DataBean item, int position);
    }
}
