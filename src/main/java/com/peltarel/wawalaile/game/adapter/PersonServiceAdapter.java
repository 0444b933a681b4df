/*
 * Lists service offers, each row showing its content text and its coin price followed by a
 * localized coin label. Tapping a row's putChild area passes that item's id to the listener set
 * through setListener.
 */
package com.peltarel.wawalaile.game.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.PersonServiceBean;
import com.peltarel.wawalaile.mine.interfaces.ServiceSendLinstener;

public class PersonServiceAdapter extends BaseRecyclerAdapter<PersonServiceBean.DataBean> {

    private final Context mContext;
    private ServiceSendLinstener listener;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.person_service_item;
    }

    public PersonServiceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        final PersonServiceBean.DataBean item = getItem(position);
        TextView content = holder.getText(R.id.content);
        TextView coins = holder.getText(R.id.coins);
        content.setText(item.content);
        // The coin value is concatenated in front of the label text, so a coin of 10 shows as 10
        // followed by the wawa_coins string.
        coins.setText(item.coin+mContext.getResources().getString(R.string.wawa_coins));
        LinearLayout putChild = holder.getView(R.id.putChild);
        putChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The listener is called without a null check, so setListener must be called before
               // any row can be tapped.
               listener.sendService(item.id);
            }
        });
    }
    public void setListener(ServiceSendLinstener listener){
        this.listener = listener;
    }
}
