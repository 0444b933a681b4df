/*
 * Shows a dialog for sending items to another user. The caller passes the user's details and the
 * sendable items with setUserInfo before showing it, because onCreate reads both. onCreate fills
 * the header with the name, id, circular avatar and sex icon, then binds the item list to
 * DialogSendGitAdapter. The adapter reports each plus or minus back through ChangeCoinListener,
 * which keeps a running total on screen. Confirming builds the picked items into one string and
 * sends it with the typed message through CommonProto; success closes the dialog and opens a
 * separate success popup, while failure keeps the dialog open.
 */
package com.peltarel.wawalaile.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.dialog.WaitingDialog;
import cn.ralvefen.commonlibrary.utils.ToastUtil;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.glide.transform.CircleTransform;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.bean.AudienceDetailBean;
import com.peltarel.wawalaile.home.bean.CansendBean;
import com.peltarel.wawalaile.mine.adapter.DialogSendGitAdapter;
import com.peltarel.wawalaile.mine.interfaces.ChangeCoinListener;

import java.util.List;

public class DialogSendGift extends Dialog implements View.OnClickListener, ChangeCoinListener {


    private TextView exchange;
    private RecyclerView mRecyclerView;

    private Context mContext;
    private DialogSendGitAdapter mAdapter;
    private AudienceDetailBean userinfo;
    private TextView name;
    private TextView id;
    private ImageView heading;
    private ImageView delect;
    private EditText suggest;
    /**
     * Built once in onCreate with a default-avatar placeholder, no animation, a circular crop and
     * full disk caching, then used to load the user's avatar.
     */
    private DrawableRequestBuilder<String> mRequestBuilder;
    private ImageView sex;
    private CansendBean cansendBean;
    private TextView cansend_number;
    /**
     * Running total of picks, moved up or down by one on each adapter callback, starting from 0.
     */
    private int sendNumber = 0;
    private ImageView show;


    public DialogSendGift(Context context) {
        super(context, R.style.CommonDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_gift);
        mRequestBuilder = GlideUtil.getRequestManager(mContext).fromString()
                .placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .transform(new CircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        getView();
        initData();
    }

    public void getView() {
        this.mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        this.name = (TextView) findViewById(R.id.name);
        this.id = (TextView) findViewById(R.id.id);
        this.heading = (ImageView) findViewById(R.id.heading);
        this.sex = (ImageView) findViewById(R.id.sex);
        this.exchange = (TextView) findViewById(R.id.tv_exchange);
        this.cansend_number = (TextView) findViewById(R.id.cansend_number);
        this.delect = (ImageView) findViewById(R.id.img_delect);
        this.suggest = (EditText) findViewById(R.id.et_suggest);

        this.exchange.setOnClickListener(this);
        this.delect.setOnClickListener(this);
    }

    private void initData() {

        this.name.setText(userinfo.data.user_nicename);
        this.id.setText("(ID:" + userinfo.data.user_id + ")");
        mRequestBuilder.load(userinfo.data.avatar).into(heading);


        // Only "1" and "2" set an icon; any other value leaves the layout's own image in place.
        switch (userinfo.data.sex) {
            case "1"://男
                this.sex.setImageResource(R.mipmap.ic_man);
                break;
            case "2"://女
                this.sex.setImageResource(R.mipmap.ic_lady);
                break;
        }

        getCanSendList();
    }

    private void getCanSendList() {
        // The adapter is created here, so setNewData only works after the dialog has been shown
        // once.
        mAdapter = new DialogSendGitAdapter(mContext, mContext);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        this.mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setNewData(cansendBean.data);
    }

    /**
     * 娃娃列表加减
     */

    @Override
    public void subtract(int needcoin, ImageView subtract) {
        // These callbacks only move the displayed counter. The per-item checkCount values that are
        // actually sent are read from the adapter's data in sureSend.
        sendNumber--;
        cansend_number.setText(String.valueOf(sendNumber));
    }

    @Override
    public void add(int needcoin, ImageView add) {
        sendNumber++;
        cansend_number.setText(String.valueOf(sendNumber));
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * The annotation marks this path for Lollipop and later; it does not check the version at
     * runtime.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delect:
                this.dismiss();
                break;
            case R.id.tv_exchange:
                sureSend();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void sureSend() {
        String message = suggest.getText().toString().trim();


        String user_id = userinfo.data.user_id;
        // Every item with a positive checkCount becomes wawa_id:checkCount, separated by commas,
        // with the last comma dropped. For example, items 3 with 1 and 9 with 2 give 3:1,9:2.
        List<? extends CansendBean.DataBean> data = this.mAdapter.getData();
        StringBuilder stringBuilder = new StringBuilder();
        for (CansendBean.DataBean bean :
                data) {
            if (bean.checkCount > 0) {
                String s=bean.wawa_id+":"+bean.checkCount+",";
                stringBuilder.append(s);
            }
        }

        String sendWawa = "";
        // With nothing picked, an empty string is still sent rather than skipping the request.
        if (stringBuilder.length() == 0) {
            sendWawa = "";
        } else {
            sendWawa = stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        final WaitingDialog waitingDialog = new WaitingDialog(mContext);
        waitingDialog.setMessage(mContext.getResources().getString(R.string.wait));
        waitingDialog.create();
        waitingDialog.show();

        CommonProto.get().sendChild(sendWawa, user_id, message, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The send dialog closes before the success popup opens; the adapter refresh only
                // redraws its rows from the data it already holds.
                waitingDialog.dismiss();
                DialogSendGift.this.dismiss();
                mAdapter.notifyDataSetChanged();
                showSuccessDialog();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // Only the waiting dialog closes on failure, so the selections and the typed
                // message stay in place for another try.
                waitingDialog.dismiss();
                ToastUtil.show(mContext, e.getMessage());
            }
        });
    }

    //-----------------送礼成功-------------------
    private void showSuccessDialog() {

        // Uses an AlertDialog with the shared style, and its close icon is the only dismiss wired
        // here.
        View view = getLayoutInflater().inflate(R.layout.dialog_exchange_success, null);

        final ImageView close = (ImageView) view.findViewById(R.id.candle);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CommonDialogStyle).setView(view).create();
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Must be called before the first show, since onCreate reads both arguments to fill the header
     * and the list.
     */
    public void setUserInfo(AudienceDetailBean audienceDetailBean, CansendBean cansendBean) {
        userinfo = audienceDetailBean;
        this.cansendBean = cansendBean;
    }

    /**
     * Replaces the adapter's list, and is only valid after onCreate has created the adapter.
     */
    public void setNewData(CansendBean cansendBean) {
        mAdapter.setNewData(cansendBean.data);
    }
}
