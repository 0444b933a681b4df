/*
 * Implements PayPalConnector on the PayPal Android SDK. startPay builds a USD sale payment, starts
 * PayPalService once and launches PaymentActivity for a result. onActivityResult maps the returned
 * code to onSuccessful or to a PayPalError kind. mActivity also records that the service was
 * started, and mCallback holds the one pending callback until delivery or destroy.
 */
package com.peltarel.wawalaile.pay;

import android.app.Activity;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

/**
 * 基于PayPal Android SDK (PayPalService + PaymentActivity)
 */
class SdkPayPalConnector implements PayPalConnector {

    /**
     * Only results carrying this request code are handled, so the host may forward every result
     * unfiltered.
     */
    private static final int REQUEST_CODE_PAYMENT = 0x3A01;

    private final PayPalConfiguration mConfig;
    private Activity mActivity;
    private PayPalCallback mCallback;

    SdkPayPalConnector(String clientId) {
        // Production environment with credit cards accepted. The same config goes to both the
        // service and the payment activity.
        mConfig = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                .clientId(clientId)
                .acceptCreditCards(true);
    }

    @Override
    public void startPay(Activity activity, String orderId, String money, PayPalCallback callback) {
        PayPalPayment payment;
        try {
            // BigDecimal parsing throws for text such as "abc" or a null amount. That case is
            // reported as INVALID, and nothing is launched. "9.99" becomes an amount of 9.99 USD.
            payment = new PayPalPayment(new BigDecimal(money), "USD", orderId, PayPalPayment.PAYMENT_INTENT_SALE);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(new PayPalError(PayPalError.Kind.INVALID, e));
            }
            return;
        }
        // 自定义参数, 订单号传给服务端
        payment.custom(orderId);

        // The service starts only when no activity is stored, that is, on the first call or after
        // destroy.
        if (mActivity == null) {
            Intent service = new Intent(activity, PayPalService.class);
            service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
            activity.startService(service);
        }
        mActivity = activity;
        // A later startPay replaces any pending callback, so only the latest call receives a
        // result.
        mCallback = callback;

        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PAYMENT) {
            return;
        }
        // The callback is taken and cleared before dispatch. A repeated result then delivers
        // nothing, and a startPay made from inside the callback keeps its new callback.
        PayPalCallback callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirmation = data == null ? null
                    : (PaymentConfirmation) data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirmation == null) {
                callback.onError(new PayPalError(PayPalError.Kind.CANCEL));
                return;
            }
            try {
                // An exception thrown by onSuccessful is reported to the same callback as an
                // UNKNOWN error.
                callback.onSuccessful(confirmation);
            } catch (Exception e) {
                callback.onError(new PayPalError(PayPalError.Kind.UNKNOWN, e));
            }
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            // 订单或配置参数有误
            callback.onError(new PayPalError(PayPalError.Kind.INVALID));
        } else {
            // 取消支付
            callback.onError(new PayPalError(PayPalError.Kind.CANCEL));
        }
    }

    @Override
    public void destroy() {
        // The service is stopped only if it was started. Clearing both fields makes the next
        // startPay start it again.
        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, PayPalService.class));
            mActivity = null;
        }
        mCallback = null;
    }
}
