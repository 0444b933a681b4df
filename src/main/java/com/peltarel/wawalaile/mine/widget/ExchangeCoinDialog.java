/*
 * Dialog for exchanging chosen items for coins. The adapter reports each plus or minus tap through
 * the ChangeCoinListener callbacks, which keep a running coin total shown in the number view.
 * Confirming with a shown total of 0 only shows a toast. Otherwise the checked counts are sent to
 * the server, and on success the dialog closes and notifies the registered
 * ExchangeCoinSucessListener.
 */
package com.peltarel.wawalaile.mine.widget;

import android.content.Context;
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
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.mine.adapter.ExchangeDialogCoinsAdapter;
import com.peltarel.wawalaile.mine.bean.DialogExchangeGiftBean;
import com.peltarel.wawalaile.mine.interfaces.ChangeCoinListener;
import com.peltarel.wawalaile.mine.interfaces.ExchangeCoinSucessListener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import java.util.List;
import java.util.Objects;

public class ExchangeCoinDialog extends AlertDialog implements View.OnClickListener, ChangeCoinListener {
    private Context mContext;
    private ExchangeDialogCoinsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Button sure_send;
    private ExchangeCoinSucessListener listener;

    public ExchangeCoinDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_coin_dialog);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        sure_send = (Button) findViewById(R.id.sure_send);
        number = (TextView) findViewById(R.id.number);
        delete = (ImageView) findViewById(R.id.img_delect);
        // Starts at 0 to match the initial value of allcoins.
        number.setText("0");
        sure_send.setOnClickListener(this);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // dialog里有多条数据

        mAdapter = new ExchangeDialogCoinsAdapter(mContext,mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
    }

    /**
     * Replaces the list with the server data. mAdapter is created in onCreate, so this must be
     * called after the dialog has been shown.
     */
    public void updateView(DialogExchangeGiftBean dialogGiftBean) {
        mAdapter.setNewData(dialogGiftBean.data);
    }

    private TextView number;
    private ImageView delete;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_send:
                // The check reads the displayed total, so nothing is sent until some tap has
                // raised it above 0.
                if (Objects.equals(number.getText().toString(),"0")){
                    ToastUtil.show(mContext, mContext.getString(R.string.text74));
                    return;
                }
                exchangeCoins();
                break;
        }
    }

    /**
     * Joins every item whose checkCount is above 0 as id:count pairs, then drops the final comma.
     * For example, item 5 with count 2 and item 8 with count 1 give 5:2,8:1. On failure the
     * server's message is shown in a toast and the dialog stays open.
     */
    private void exchangeCoins() {
        List<DialogExchangeGiftBean.DataBean> data = mAdapter.getData();
        StringBuilder builder = new StringBuilder();
        for (DialogExchangeGiftBean.DataBean datum : data) {
            if (datum.checkCount > 0) {
                String s = datum.wawa_id + ":" + datum.checkCount + ",";
                builder.append(s);
            }
        }
        String substring = builder.substring(0, builder.length() - 1);
        MineNetWorkHttp.get().exchangeCoins(substring, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                dismiss();
                listener.exchangeCoinSucess();
            }

            @Override
            public void onFailed(int errorCode, ErrorMsgException error) {
                ToastUtil.show(mContext,error.getMessage());
            }
        });
    }

    public void setExchangeSucessListener(ExchangeCoinSucessListener listener) {
        this.listener = listener;
    }

    /**
     * Sum of needcoin over the taps so far: add raises it, subtract lowers it, and each change is
     * written to the number view.
     */
    private int allcoins = 0;

    @Override
    public void subtract(int needcoin, ImageView subtract) {
        allcoins  -= needcoin;
        number.setText(String.valueOf(allcoins));
    }

    @Override
    public void add(int needcoin, ImageView add) {
        allcoins  += needcoin;
        number.setText(String.valueOf(allcoins));
    }
}
