/*
 * Delivers either a finished payment result with its signature or a failure.
 */
package com.selritra.lehopay;

import java.util.Map;

public interface OnPayResultDelivery {
    void onCompleted(PayPlatform payPlatform, Map<String, String> params, String sign);

    void onError(Exception exception);
}
