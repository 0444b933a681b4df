/*
 * Package-private contract for each payment platform handler: start a payment with an activity,
 * parameters and callback; report whether its client is installed and whether the handler may be
 * cached; and receive hooks for start, completion, error and forwarded activity results.
 */
package com.selritra.lehopay.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selritra.lehopay.callback.OnOrderPayCallback;
import com.selritra.lehopay.content.PayParams;
import com.selritra.lehopay.exception.PayException;

import java.util.Map;

interface PlatformHandler {

    /**
     * Returns whether the payment flow was launched; the final outcome comes through the callback.
     */
    boolean onStartPay(Activity activity, PayParams params, OnOrderPayCallback callback);

    boolean checkInstalled(Context context);

    boolean canCache();

    void onPayStart();

    void onPayCompleted(Map<String, String> result, String data);

    void onPayError(PayException error);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
