package com.selritra.lehopay.callback;

import com.selritra.lehopay.PayPlatform;
import com.selritra.lehopay.exception.PayException;

import java.util.Map;

/**
 * 支付回调
 */
public interface OnOrderPayCallback {

    /**
     * 支付开始
     *
     * @param payPlatform 支付平台
     */
    void onPayStart(PayPlatform payPlatform);

    /**
     * 支付错误
     *
     * @param payPlatform  支付平台
     * @param payException 错误原因
     */
    void onPayError(PayPlatform payPlatform, PayException payException);

    /**
     * 支付成功
     *
     * @param payPlatform 支付平台
     * @param params      支付结果参数
     * @param sign        签名
     */
    void onPaySuccess(PayPlatform payPlatform, Map<String, String> params, String sign);

}
