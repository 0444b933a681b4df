/*
 * Shows a running list of player messages capped at twenty rows, each rendered by putting the
 * item's name and message into a string resource and parsing the result as HTML. addData appends
 * at the bottom, drops the oldest row once the cap is reached, and scrolls the RecyclerView given
 * to the constructor to the newest row.
 */
package com.peltarel.wawalaile.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.game.model.intfc.MessageItem;

public class MessageAdapter<T extends MessageItem> extends BaseRecyclerAdapter<T> {
    private static final int MAX_COUNT = 20;

    private final RecyclerView mRecyclerView;

    public MessageAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_message;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        T item = getItem(position);
        TextView tvMessage = holder.getText(R.id.tv_message);

        String html = holder.getResource().getString(R.string.name_message, item.getName(), item.getMessage());
        tvMessage.setText(Html.fromHtml(html));
    }

    @Override
    public void addData(T data) {
        // At MAX_COUNT rows the first, oldest row is removed before the append, so a full list
        // stays at 20; the removal happens before the null check on data.
        if (getItemCount() == MAX_COUNT) {
            mData.remove(0);
            notifyItemRemoved(0);
        }
        if (data != null) {
            mData.add(data);
            notifyItemInserted(mData.size() - 1);
            mRecyclerView.scrollToPosition(getItemCount() - 1);
        }
    }
}
