/*
 * Drives an endlessly scrolling marquee of MarqueeItem rows inside a MarqueeRecyclerView.
 * getItemCount reports Integer.MAX_VALUE whenever data exists, and getItem wraps positions modulo
 * the data size, so the list behaves as infinite. checkGoMiddle jumps to a position near the
 * middle that maps to the first item, leaving room to scroll either way. setNewData and addData
 * stop the view's scrolling, change mData, recenter if mInit is set, then start scrolling again.
 * mInit is the shared flag that asks for the next recentering.
 */
package com.peltarel.wawalaile.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.glide.transform.CircleTransform;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.bean.intfc.MarqueeItem;
import com.peltarel.wawalaile.home.widget.MarqueeRecyclerView;

import java.util.List;

public class MarqueeAdapter<T extends MarqueeItem> extends BaseRecyclerAdapter<T> {
    private final MarqueeRecyclerView mRecyclerView;
    private final DrawableRequestBuilder<String> mRequestBuilder;

    /**
     * Set at construction, whenever getItemCount sees no data, and in addData. Cleared once
     * checkGoMiddle has jumped.
     */
    private boolean mInit;

    public MarqueeAdapter(Context context, MarqueeRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mInit = true;
        mRequestBuilder = GlideUtil.getRequestManager(context).fromString()
                .transform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_home_marque;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        T t = getItem(position);
            // Type "1" shows one user with an avatar and message and hides the second-user views.
            // Type "3" shows two avatars, the message and the second user, and hides the first
            // name. Any other type binds nothing, so a recycled row keeps its old content. The
            // trailing spaces pad each entry's text.
            switch (t.getType()) {
                case "1":
                    holder.setText(R.id.user1,t.getUser());
                    holder.getText(R.id.user1).setVisibility(View.VISIBLE);
                    mRequestBuilder.load(t.getAvatar()).into(holder.getImage(R.id.iv_avatar));
                    holder.setText(R.id.content, t.getMessage()+"  ");
                    holder.getText(R.id.user2).setVisibility(View.GONE);
                    holder.getView(R.id.layout_avatar2).setVisibility(View.GONE);
                    break;
                case "3":
                    mRequestBuilder.load(t.getAvatar()).into(holder.getImage(R.id.iv_avatar));
                    String content = t.getMessage();
                    if (!TextUtils.isEmpty(content)) {
                        // Runs of whitespace, line breaks included, collapse to single spaces, so
                        // a multi-line message becomes one line of text.
                        content = content.replaceAll("\\s+", " ");
                    }
                    holder.setText(R.id.content, content);
                    mRequestBuilder.load(t.getAvatar2()).into(holder.getImage(R.id.iv_avatar2));
                    holder.setText(R.id.user2, t.getUser2()+"   ");
                    holder.getText(R.id.user2).setVisibility(View.VISIBLE);
                    holder.getView(R.id.layout_avatar2).setVisibility(View.VISIBLE);
                    holder.getText(R.id.user1).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

    }

    @Override
    public int getItemCount() {
        // endless scrolling: report a huge count while there is any data
        int size = mData.size();
        if (size > 0) {
            return Integer.MAX_VALUE;
        } else {
            // Resetting mInit here means the next data that arrives triggers a jump to the middle
            // again.
            mInit = true;
            return 0;
        }
    }

    @Override
    public T getItem(int position) {
        // Positions wrap onto the real items: position 7 with 5 items gives index 2. This is
        // reached only with data present, since the count is zero otherwise.
        return super.getItem(position % mData.size());
    }

    @Override
    public void setNewData(List<? extends T> data) {
        // Scrolling is paused while the data is replaced and the position reset, then resumed.
        mRecyclerView.stop();
        super.setNewData(data);
        checkGoMiddle();
        mRecyclerView.start();
    }

    @Override
    public void addData(T t) {
        if (t != null) {
            mRecyclerView.stop();
                // Keeps at most five entries: when the list is full, the oldest is dropped before
                // the new one is appended.
                if (mData.size() >= 5) {
                    mData.remove(0);
                }
                mData.add(t);
                notifyDataSetChanged();
                // After the shift, the current position maps to different items, so mInit is
                // forced to make checkGoMiddle recenter.
                mInit = true;
                checkGoMiddle();
            mRecyclerView.start();
        }
    }

    private void checkGoMiddle() {
        // jump near the middle of the virtual list, aligned to the first item
        int itemCount = mData.size();
        if (mInit && itemCount > 0) {
            // 0x3fffffff is about half of Integer.MAX_VALUE. Subtracting middle % itemCount rounds
            // it down to a multiple of itemCount, so getItem maps it to index 0. With 5 items,
            // 1073741823 % 5 = 3, giving 1073741820.
            int middle = 0x3fffffff;
            middle = middle - middle % itemCount;
            mRecyclerView.scrollToPosition(middle);
            mInit = false;
        }
    }
}
