/*
 * Lists exchange records with an image, a name, a formatted time and a text block that lists each
 * item in the record. The item lines are built from the record's body list, one line per entry in
 * the form name*num. addView inflates a single labelled view from a string.
 */
package com.peltarel.wawalaile.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.bean.GetConvertListBean;

import java.text.SimpleDateFormat;

public class ExchangeGitNotesAdapter extends BaseRecyclerAdapter<GetConvertListBean.DataBean> {
    private final DrawableRequestBuilder<String> mRequestBuilder;

    public ExchangeGitNotesAdapter(Object ui) {
        mRequestBuilder = GlideUtil.getRequestManager(ui)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_exchange_gift_note;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        GetConvertListBean.DataBean item = getItem(position);
        holder.setText(R.id.item_name,item.name);
        // A new formatter is built on each bind; ctime is in seconds and is scaled to
        // milliseconds.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(Long.parseLong(item.ctime) * 1000L);
        holder.setText(R.id.item_time,time);
        mRequestBuilder.load(item.img)
                .into(holder.getImage(R.id.img_show));
        TextView textView = holder.getView(R.id.add_ly);
        // Example: body entries (a, 2) and (b, 1) give the text "a*2\nb*1\n", with a trailing
        // newline after the last line.
        if(item.body!=null&&item.body.size()>0){
            StringBuilder builder=new StringBuilder();
            for (GetConvertListBean.DataBean.BodyBean body : item.body) {
                builder.append(body.body_name).append("*").append(body.body_num).append("\n");
            }
            textView.setText(builder.toString());
        }else{
            // The text is cleared so a recycled row does not keep the lines of the record it
            // showed before.
            textView.setText("");
        }

    }


    /**
     * Inflates layout_add_view with no parent, so the root's XML layout params take effect only
     * once the view is added to a container, and sets its text to s.
     */
    public View addView(String s, CommonHolder holder){
        LayoutInflater inflater = LayoutInflater.from(holder.getContext());
        View view = inflater.inflate(R.layout.layout_add_view, null);
        TextView textView=view.findViewById(R.id.text);
        textView.setText(s);
        return view;
    }
}
