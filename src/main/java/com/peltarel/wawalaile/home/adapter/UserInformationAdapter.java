/*
 * Lists AudienceWawaBean.DataBean records as rows showing a gift name, a formatted time, an icon,
 * a received badge and a play button when a video exists. Taps on the play button go to the
 * OnClickChildButtonListener registered through setOnClickChildButtonListener, together with the
 * row's adapter position.
 */
package com.peltarel.wawalaile.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.TimeFormats;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.bean.AudienceWawaBean;

public class UserInformationAdapter extends BaseRecyclerAdapter<AudienceWawaBean.DataBean> {
    private final DrawableRequestBuilder<String> mRequestBuilder;
    private OnClickChildButtonListener mOnClickChildButtonListener;

    public UserInformationAdapter(Object host) {
        mRequestBuilder = GlideUtil.getRequestManager(host).fromString()
                .placeholder(R.drawable.default_cover)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_user_information;
    }

    @Override
    public void setChildViewListener(final CommonHolder holder, int viewType) {
        // Attached once per holder when it is created. The position is read at click time with
        // getAdapterPosition, so it stays current after rows move, and taps are ignored while no
        // listener is set.
        ImageView imageView = holder.getImage(R.id.img_play);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnClickChildButtonListener) {
                    mOnClickChildButtonListener.onClickPlay(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        AudienceWawaBean.DataBean item = getItem(position);
        holder.setText(R.id.item_name, item.giftname);
        // ctime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic before
        // formatting.
        holder.setText(R.id.item_time, TimeFormats.DATE_TIME.format(item.ctime * 1000L));
        mRequestBuilder.load(item.gifticon).into(holder.getImage(R.id.img_show));
        ImageView is_give=  holder.getView(R.id.is_give);
        // is_receive of 0 hides the is_give badge, and any other value shows it. Both branches set
        // visibility, so a recycled row never keeps the previous state.
        if (item.is_receive==0){
            is_give.setVisibility(View.GONE);
        }else {
            is_give.setVisibility(View.VISIBLE);
        }
        // The play button shows only when video is non-empty, so onClickPlay is reached only from
        // such rows.
        if (!TextUtils.isEmpty(item.video)){
            holder.getImage(R.id.img_play).setVisibility(View.VISIBLE);
        }else {
            holder.getImage(R.id.img_play).setVisibility(View.GONE);
        }

    }

    public void setOnClickChildButtonListener(OnClickChildButtonListener onClickChildButtonListener) {
        this.mOnClickChildButtonListener = onClickChildButtonListener;
    }

    public interface OnClickChildButtonListener {
        void onClickPlay(int position);
    }

}
