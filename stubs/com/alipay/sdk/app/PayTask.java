/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (alipaysdk-android, not served here).
 * No payment is made: every call answers resultStatus 6001, the status Alipay reports when the
 * user leaves the payment unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String RESULT_STATUS = "6001";
    private static final String MEMO = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the "resultStatus={..};memo={..};result={..}" form.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + RESULT_STATUS + "};memo={" + MEMO + "};result={}";
    }

    /**
     * Answers the same three fields as a map.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
