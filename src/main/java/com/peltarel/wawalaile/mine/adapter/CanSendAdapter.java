/*
 * Lists gifts that can be picked for an exchange, each with a counter bounded from 0 up to
 * item.total. The minus and plus taps change the shown count and item.checkCount together. Each
 * change reports the gift's needcoin and the tapped view to the ChangeCoinListener, so the owner
 * can keep a running coin total. All images load through one Glide request builder built once with
 * full disk caching.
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

public class CanSendAdapter extends BaseRecyclerAdapter<DialogExchangeGiftBean.DataBean> {
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private final Context mContext;
    private ChangeCoinListener mListener;

    /**
     * Glide requests are made through glideHost, while context supplies the strings shown in each
     * row.
     */
    public CanSendAdapter(Context glideHost, Context context) {
        mRequestBuilder = GlideUtil.getRequestManager(glideHost)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mContext = context;

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dialog_exhcange_gift;
    }

    @Override
    public void onBindViewHolder(final CommonHolder holder, int position) {
        final DialogExchangeGiftBean.DataBean item = getItem(position);
        holder.setText(R.id.item_title, item.giftname);
        holder.setText(R.id.item_numble, mContext.getString(R.string.text73) + item.total
                + mContext.getResources().getString(R.string.tv_my_gift_8));
        // The count is drawn from checkCount, so a rebound row shows the quantity chosen before it
        // scrolled away.
        holder.setText(R.id.item_cnumble, "" + item.checkCount);
        mRequestBuilder
                .load(item.gifticon)
                .into(holder.getImage(R.id.item_img));

        final ImageView subtract = holder.getView(R.id.item_subtract);
        holder.getView(R.id.item_subtract).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is read back from the text view; it agrees with checkCount as long as
                // only these two handlers change either.
                String numble = holder.getText(R.id.item_cnumble).getText().toString();
                int anInt = Integer.parseInt(numble);
                if (anInt > 0) {
                    anInt--;
                    holder.setText(R.id.item_cnumble, "" + anInt);
                    mListener.subtract(Integer.parseInt(item.needcoin), subtract);
                    // Keeps checkCount from going below zero even if the shown text and the field
                    // ever disagree.
                    if (item.checkCount > 0) {
                        item.checkCount = --item.checkCount;
                    }
                }

            }
        });
        final ImageView add = holder.getView(R.id.item_add);
        holder.getView(R.id.item_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numble = holder.getText(R.id.item_cnumble).getText().toString();
                int anInt = Integer.parseInt(numble);

                // The upper bound is total parsed as an int: with total "3" and a count of 2 the
                // tap raises it to 3, and later taps do nothing. A non-numeric total or needcoin
                // throws NumberFormatException.
                if (Integer.parseInt(item.total) > anInt) {
                    anInt++;
                    holder.setText(R.id.item_cnumble, "" + anInt);
                    mListener.add(Integer.parseInt(item.needcoin), add);
                    item.checkCount = ++item.checkCount;
                }
            }
        });
    }

    public void setListener(ChangeCoinListener listener) {
        mListener = listener;
    }

    /**
     * Clears the backing list without notifying the adapter, so the caller must trigger the
     * redraw.
     */
    public void clear() {
        getData().clear();
    }
}
