/*
 * Shows a modal for exchanging a gift. The caller shows it, then passes a BodyNumListBean to
 * updateView, which fills the header and the adapter's item list and sets how many items are still
 * to pick. Each pick or unpick reported by DialogExchangeGitAdapter moves that remaining number,
 * shown in remainnumber. The exchange button is enabled only when the number reaches zero. Tapping
 * the enabled button posts the gift id and the picked items through MineNetWorkHttp; on success it
 * closes this dialog, shows a success popup with the gift image and calls the listener set with
 * setExchangeListener.
 */
package com.peltarel.wawalaile.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.dialog.WaitingDialog;
import cn.ralvefen.commonlibrary.utils.ToastUtil;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.mine.adapter.DialogExchangeGitAdapter;
import com.peltarel.wawalaile.mine.bean.BodyNumListBean;
import com.peltarel.wawalaile.mine.interfaces.ExchangeScuessListener;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import java.util.List;

public class DialogExchangeGift extends Dialog implements View.OnClickListener {
    private ImageView mHeading;
    private TextView mName;
    private TextView mNums;
    private RecyclerView mRv;
    private ExchangeScuessListener listener;
    private Context mContext;
    private DialogExchangeGitAdapter mAdapter;
    private String mGiftId;
    private TextView mTvExchange;
    /**
     * Kept from updateView so the success popup can load the gift image after the exchange
     * succeeds.
     */
    private BodyNumListBean data;
    /**
     * Its text holds the count still to pick, and selectWaWa parses it as an int on every change,
     * so it must always hold a plain integer string.
     */
    private TextView remainnumber;

    public DialogExchangeGift(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_gift);
        getView();
        initEvent();
    }

    public void getView() {
        ImageView img_delect = (ImageView) findViewById(R.id.img_delect);
        this.mHeading = (ImageView) findViewById(R.id.heading);
        this.mName = (TextView) findViewById(R.id.name);
        this.mNums = (TextView) findViewById(R.id.nums);
        this.mRv = (RecyclerView) findViewById(R.id.rv);
        this.mTvExchange = (TextView) findViewById(R.id.tv_exchange);
        remainnumber = (TextView) findViewById(R.id.remain_number);

        img_delect.setOnClickListener(this);

        // The adapter and views are only created here, so updateView and the adapter callbacks
        // only work once onCreate has run, that is after show.
        this.mAdapter = new DialogExchangeGitAdapter(mContext, mContext);
        this.mRv.setLayoutManager(new LinearLayoutManager(mContext));
        this.mRv.setAdapter(mAdapter);
    }

    public void initEvent() {
        mAdapter.setExchangeWaWaListener(new DialogExchangeGitAdapter.ExchangeWaWaListener() {
            @Override
            public void selectWaWa(int check) {
                // A check of 1 raises the remaining count and any other value lowers it, and the
                // new count is also handed to the adapter. With convert_num 3, two picks give 1
                // and a third gives 0, which enables the button.
                int count = Integer.parseInt(remainnumber.getText().toString());
                if (check == 1) {
                    count = count + 1;
                    mAdapter.setNeedCount(count);
                } else {
                    count = count - 1;
                    mAdapter.setNeedCount(count);
                }
                remainnumber.setText("" + count);
                // Any non-zero count, including a negative one, disables the button and shows the
                // text76 toast again on each change.
                if (count == 0) {
                    setBtnStatus(true);
                } else {
                    setBtnStatus(false);
                }
            }
        });
    }


    @Override
    public void show() {
        super.show();

    }

    /**
     * Call only after show, since the views and adapter exist only once onCreate has run.
     * convert_num is both displayed and parsed as the starting remaining count, so it must be an
     * integer string.
     */
    public void updateView(BodyNumListBean bean) {
        mName.setText(bean.data.gfit_name);
        mNums.setText(bean.data.convert_num + mContext.getString(R.string.tv_my_gift_8));
        remainnumber.setText(bean.data.convert_num);
        GlideUtil.loadImg(mContext, bean.data.gfit_img, mHeading);
        data = bean;
        mAdapter.setNewData(bean.data.body);
        mAdapter.setNeedCount(Integer.parseInt(bean.data.convert_num));
        mGiftId = bean.data.gfit_id;
    }

    private void setBtnStatus(boolean enable) {
        if (enable) {
            mTvExchange.setClickable(true);
            mTvExchange.setBackgroundResource(R.drawable.shape_txt_30_pink);
            // A new click listener is attached each time the button is enabled. In the other
            // branch, setClickable(false) is what blocks taps while it is disabled.
            mTvExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exchangeGift();
                }
            });
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.text76));
            mTvExchange.setClickable(false);
            mTvExchange.setBackgroundResource(R.drawable.shape_txt_30_grey);

        }
    }

    private void exchangeGift() {
        // Joins every item with a positive checkCount as body_id:checkCount, separated by commas,
        // then drops the trailing comma. For example, items 5 with 2 and 7 with 1 give 5:2,7:1.
        List<? extends BodyNumListBean.DataBean.BodyBean> data = this.mAdapter.getData();
        StringBuilder stringBuilder = new StringBuilder();
        for (BodyNumListBean.DataBean.BodyBean bean :
                data) {
            if (bean.checkCount > 0) {
                String s = bean.body_id + ":" + bean.checkCount + ",";
                stringBuilder.append(s);
            }
        }
        String selectGift = stringBuilder.substring(0, stringBuilder.length() - 1);

        final WaitingDialog waitingDialog = new WaitingDialog(mContext);
        waitingDialog.setMessage(getContext().getResources().getString(R.string.wait));
        waitingDialog.show();
        MineNetWorkHttp.get().exchangeGift(mGiftId, selectGift, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The waiting dialog and this dialog close before the success popup opens, and the
                // listener is called last, so setExchangeListener must have been called
                // beforehand.
                waitingDialog.dismiss();
                dismiss();
                showSuccessDialog();
                listener.ExchangeScuess();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // On failure the server message is toasted and both dialogs close, so the user
                // must reopen the dialog to try again.
                ToastUtil.show(mContext, e.getMessage());
                waitingDialog.dismiss();
                dismiss();
            }
        });
    }

    public void setExchangeListener(ExchangeScuessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_delect:
                this.dismiss();
                break;
        }
    }

    private void showSuccessDialog() {

        // The success popup is a separate plain Dialog, and only its close icon dismisses it.
        View view = getLayoutInflater().inflate(
                R.layout.exchange_success,
                null);

        final ImageView close = (ImageView) view.findViewById(R.id.candle);

        ImageView img = (ImageView) view.findViewById(R.id.img);
        GlideUtil.loadImg(mContext, data.data.gfit_img, img);
        final Dialog dialog = new Dialog(mContext, R.style.CommonDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
