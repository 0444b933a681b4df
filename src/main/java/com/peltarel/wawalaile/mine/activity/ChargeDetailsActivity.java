/*
 * Shows one charge record. The record id comes from the "id" intent extra, and initData fetches
 * its details. getData then writes the amount, status, payment type, product text, order number
 * and formatted time into the labels. A failed fetch only shows a toast and leaves the labels as
 * the layout defines them.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.ChargeDetailsBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class ChargeDetailsActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.charge_money)
    TextView mChargeMoney;
    @BindView(R.id.pay_status)
    TextView mPayStatus;
    @BindView(R.id.pay_type)
    TextView mPayType;
    @BindView(R.id.product)
    TextView mProduct;
    @BindView(R.id.order_number)
    TextView mOrderNumber;
    @BindView(R.id.time)
    TextView mTime;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_charge_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        initData();
    }
    private void initData() {
        String id = getIntent().getStringExtra("id");
        MineNetWorkHttp.get().getChargerRecordDetail(id, new HttpProtocol.Callback<ChargeDetailsBean>() {
            @Override
            public void onSuccess(ChargeDetailsBean chargeDetailsBean) {
                getData(chargeDetailsBean);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    private void getData(ChargeDetailsBean chargeDetailsBean) {
        // The amount is shown as negative with the currency word appended; for example, money "30"
        // gives "-30" followed by the yuan string.
        mChargeMoney.setText( "-"+chargeDetailsBean.data.money+ getString(R.string.yuan));
        // Only "1" and "0" set a text, and any other status leaves the label unchanged. Status
        // must not be null, since a switch on a null String throws a NullPointerException.
        switch (chargeDetailsBean.data.status) {
            case "1": mPayStatus.setText(getString(R.string.charge_sucess));
                break;
            case "0": mPayStatus.setText(getString(R.string.charge_fail));
                break;
        }

        // Codes "1" to "3" pick the payment name, and any other code leaves the label as it was. A
        // null type throws, as a null status does.
        switch (chargeDetailsBean.data.type) {
            case "1"://微信支付
                mPayType.setText(getString(R.string.wexin_pay));
                break;
            case "2"://支付宝支付
                mPayType.setText(getString(R.string.alipay));
                break;
            case "3"://paypal支付
                mPayType.setText(getString(R.string.paypal_pay));
                break;
        }
        mProduct.setText(chargeDetailsBean.data.log);
        mOrderNumber.setText(chargeDetailsBean.data.oid);
        mTime.setText(formatTime(chargeDetailsBean.data.ctime));
    }
}
