/*
 * Contract for a PayPal checkout. startPay launches the payment screen, the host activity forwards
 * every onActivityResult call, and destroy releases resources afterwards. Factory returns the
 * SDK-backed implementation for a client id.
 */
package com.peltarel.wawalaile.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * PayPal支付: 启动PayPal SDK的支付界面, 在onActivityResult里取回结果
 */
public interface PayPalConnector {

    /**
     * @param orderId 订单号
     * @param money   金额
     */
    void startPay(Activity activity, String orderId, String money, PayPalCallback callback);

    /**
     * 由Activity的onActivityResult转交
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();

    class Factory {

        public static PayPalConnector createConnector(String clientId) {
            return new SdkPayPalConnector(clientId);
        }
    }
}
