/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.support.api.pay.HuaweiPay. Nothing is ever paid: pay
 * answers a failed Status, and a payment screen result reads as cancelled.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HuaweiPay {

    public static final Api PAY_API = new Api("HuaweiPay.API");

    private HuaweiPay() {
    }

    public static final class HuaweiPayApi {

        /** Not paid. */
        private static final int PAY_FAILED = -1;
        /** The return code of a payment the user cancelled. */
        private static final int PAY_CANCELED = 30000;

        private HuaweiPayApi() {
        }

        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
            return new PendingResult<>(new PayResult(new Status(PAY_FAILED, "HMS pay is not available")));
        }

        /**
         * Returns null without an intent, otherwise a cancelled result.
         */
        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            return new PayResultInfo(PAY_CANCELED, "Payment is canceled");
        }
    }
}
