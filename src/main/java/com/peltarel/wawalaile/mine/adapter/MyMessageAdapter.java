/*
 * Binds message-centre entries into rows with a title, HTML-rendered content and a time shown to
 * the minute.
 */
package com.peltarel.wawalaile.mine.adapter;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.MessageCenterBean;
import com.peltarel.wawalaile.utils.CommonUtil;

import java.text.SimpleDateFormat;

public class MyMessageAdapter extends BaseRecyclerAdapter<MessageCenterBean.DataBean> {


    /**
     * Created once in the constructor and shared by every bind.
     */
    private final SimpleDateFormat mFormat;

    public MyMessageAdapter() {
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.messagecentre_item;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        MessageCenterBean.DataBean item = getItem(position);
        holder.setText(R.id.type, item.title);
        holder.setText(R.id.msg, CommonUtil.fromHtml(item.content));
        // ctime is seconds since the epoch; scaling by 1000 gives milliseconds, e.g. "60" becomes
        // 60000, one minute after the epoch in the device time zone.
        String time = mFormat.format(Long.parseLong(item.ctime) * 1000L);
        holder.setText(R.id.time, time);

    }
}
