/*
 * Dialog that lists items with per-row quantity controls. The adapter reports each change through
 * add and subtract, which keep a running total shown in mNumber. Confirming with a total of zero
 * only shows a toast. Otherwise send builds an "id:count" list from the adapter rows and posts it
 * with sendChild; on success it closes the dialog and opens the address screen with the same
 * string.
 */
package com.peltarel.wawalaile.mine.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.ToastUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.SendWawaAddressActivity;
import com.peltarel.wawalaile.mine.adapter.CanSendAdapter;
import com.peltarel.wawalaile.mine.bean.DialogExchangeGiftBean;
import com.peltarel.wawalaile.mine.bean.SendChildBean;
import com.peltarel.wawalaile.mine.interfaces.ChangeCoinListener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import java.util.List;

/**
 * 选择要邮寄的娃娃, 确定后去选收货地址
 */
public class CanSendDialog extends AlertDialog implements View.OnClickListener, ChangeCoinListener {
    private Context mContext;
    private CanSendAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mNumber;
    /**
     * Total of all selected quantities, changed only by add and subtract. onClick treats 0 as
     * nothing chosen.
     */
    private int mSendCount = 0;

    public CanSendDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_can_send);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mNumber = (TextView) findViewById(R.id.number);
        Button sureSend = (Button) findViewById(R.id.sure_send);
        ImageView delete = (ImageView) findViewById(R.id.img_delect);
        mNumber.setText("0");
        sureSend.setOnClickListener(this);
        delete.setOnClickListener(this);

        mAdapter = new CanSendAdapter(mContext, mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // The dialog itself receives the adapter's quantity callbacks.
        mAdapter.setListener(this);
    }

    /**
     * Call only after the dialog has been shown. Dialog.onCreate runs on the first show, and
     * mAdapter is null until then.
     */
    public void updateView(DialogExchangeGiftBean dialogGiftBean) {
        mAdapter.setNewData(dialogGiftBean.data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delect:
                dismiss();
                break;
            case R.id.sure_send:
                if (mSendCount == 0) {
                    ToastUtil.show(mContext, mContext.getString(R.string.mineb_choose_send_doll));
                    return;
                }
                send();
                break;
        }
    }

    //娃娃列表 "wawa_id:数量,..."
    private void send() {
        List<? extends DialogExchangeGiftBean.DataBean> data = mAdapter.getData();
        StringBuilder builder = new StringBuilder();
        for (DialogExchangeGiftBean.DataBean datum : data) {
            if (datum.checkCount > 0) {
                builder.append(datum.wawa_id).append(":").append(datum.checkCount).append(",");
            }
        }
        // For rows with id 5 and count 2, id 9 and count 0, and id 3 and count 1, the loop builds
        // "5:2,3:1,". This line drops the trailing comma, giving "5:2,3:1". It needs at least one
        // appended entry, and onClick calls send only when mSendCount is non-zero.
        final String wList = builder.substring(0, builder.length() - 1);
        MineNetWorkHttp.get().sendChild(wList, new HttpProtocol.Callback<SendChildBean>() {
            @Override
            public void onSuccess(SendChildBean bean) {
                // On success the same list string goes to the address screen. On failure the
                // dialog stays open and shows a toast.
                dismiss();
                Intent intent = new Intent(mContext, SendWawaAddressActivity.class);
                intent.putExtra(SendWawaAddressActivity.sendNumber, wList);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                ToastUtil.show(mContext, e.getMessage());
            }
        });
    }

    @Override
    public void subtract(int needcoin, ImageView subtract) {
        // Each callback moves the total by exactly one and redraws the count.
        mSendCount--;
        mNumber.setText(String.valueOf(mSendCount));
    }

    @Override
    public void add(int needcoin, ImageView add) {
        mSendCount++;
        mNumber.setText(String.valueOf(mSendCount));
    }
}
