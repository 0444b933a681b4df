/*
 * Shows the user's gifts with name, time, image and a status label picked by the numeric type
 * field, and lets rows of type 1 be checked. Click handlers are attached in setChildViewListener
 * and find their item through the holder's adapter position at click time. onBindViewHolder
 * restores each row's checked state from the bean's isCheck flag. Toggling a row updates that flag
 * and then calls the SelectedListener, so the listener can recount the checked beans. Tapping the
 * image opens GiftDetailsActivity for that gift.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.GiftDetailsActivity;
import com.peltarel.wawalaile.mine.bean.ConvertListBean;

import java.text.SimpleDateFormat;

public class MyGiftAdapter extends BaseRecyclerAdapter<ConvertListBean.DataBean> {
    /**
     * Set through setSelectedListener; while it is null, bottom-row clicks change nothing.
     */
    private SelectedListener mListener;

    public interface SelectedListener {
        void selected();
    }

    /**
     * Built once with a placeholder, no animation and full disk caching, then reused for every row
     * by calling load with that row's image URL.
     */
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private final SimpleDateFormat mFormat;
    private Context mContext;

    public MyGiftAdapter(Object glideHost, Context context) {
        mRequestBuilder = GlideUtil.getRequestManager(glideHost)
                .fromString()
                .placeholder(R.drawable.default_cover)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mContext = context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_my_gift;
    }

    @Override
    public void setChildViewListener(final CommonHolder holder, int viewType) {
        super.setChildViewListener(holder, viewType);
        final CheckBox checkBox = holder.getView(R.id.is_check);
        LinearLayout llBottom = holder.getView(R.id.ll_bottom);
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox and the bean's isCheck are flipped together so the state survives
                // rebinding; both branches then notify the listener.
                if (mListener != null) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        // The position is read at click time, so the flag lands on the item this
                        // holder currently shows, not the one it showed when the listener was
                        // attached.
                        getItem(holder.getAdapterPosition()).isCheck = false;
                        mListener.selected();

                    } else {
                         checkBox.setChecked(true);
                        getItem(holder.getAdapterPosition()).isCheck = true;
                        mListener.selected();
                   
                    }


                }
            }
        });

        ImageView mImgShow = holder.getView(R.id.img_show);
        mImgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives gift_id under the "id" extra.
                Intent intent = new Intent(mContext, GiftDetailsActivity.class);
                intent.putExtra("id", getItem(holder.getAdapterPosition()).gift_id);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        ConvertListBean.DataBean bean = getItem(position);
        CheckBox checkBox = holder.getView(R.id.is_check);
        // A recycled row takes the checked state of the bean now bound, not of the one it showed
        // before.
        checkBox.setChecked(bean.isCheck);
        TextView textView = holder.getView(R.id.tv_status);
        holder.setText(R.id.item_name, bean.name);
        // ctime is in seconds; multiplying by 1000 gives the milliseconds that SimpleDateFormat
        // expects, and a non-numeric value makes parseLong throw.
        String time = mFormat.format(Long.parseLong(bean.ctime) * 1000L);
        holder.setText(R.id.item_time, time);
        LinearLayout llBottom = holder.getView(R.id.ll_bottom);
        mRequestBuilder.load(bean.img)
                .into(holder.getImage(R.id.img_show));
        // Type 1 is the only case that shows the checkbox and keeps the bottom row clickable.
        // Types 2, 3 and any other number hide it and call setClickable(false), which stops the
        // bottom-row listener from firing. A non-numeric type makes parseInt throw.
        if (Integer.parseInt(bean.type) == 1) {
            checkBox.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_status, mContext.getResources().getString(R.string.tv_my_gift_3));
            textView.setBackgroundResource(R.drawable.shape_txt_blue);
            llBottom.setClickable(true);
        } else if (Integer.parseInt(bean.type) == 2) {
            holder.setText(R.id.tv_status, mContext.getResources().getString(R.string.tv_my_gift_4));
            checkBox.setVisibility(View.GONE);
            textView.setBackgroundResource(R.drawable.shape_txt_pink);
            llBottom.setClickable(false);
        } else if (Integer.parseInt(bean.type) == 3) {
            checkBox.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, mContext.getResources().getString(R.string.tv_my_gift_5));
            textView.setBackgroundResource(R.drawable.shape_txt_pink);
            llBottom.setClickable(false);
        } else {
            checkBox.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, mContext.getString(R.string.yishouhuo));
            textView.setBackgroundResource(R.drawable.shape_grey);
            llBottom.setClickable(false);
        }
    }

    public void setSelectedListener(SelectedListener listener) {
        mListener = listener;
    }
}
