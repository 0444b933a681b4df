/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.support.api.pay.PayResult: the answer to
 * HuaweiPay.HuaweiPayApi.pay.
 */
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;

public class PayResult {

    private final Status mStatus;

    public PayResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
