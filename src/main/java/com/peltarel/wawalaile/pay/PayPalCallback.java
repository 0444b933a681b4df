package com.peltarel.wawalaile.pay;

import com.paypal.android.sdk.payments.PaymentConfirmation;

/**
 * PayPal支付回调
 */
public interface PayPalCallback {

    /**
     * 支付成功, 拿到PayPal的支付确认
     */
    void onSuccessful(PaymentConfirmation confirmation) throws Exception;

    /**
     * 支付失败或取消
     */
    void onError(PayPalError error);
}
