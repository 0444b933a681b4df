/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.support.api.pay.PayResultInfo: the result of the
 * payment screen. Only a return code and message are ever set, as nothing is paid here.
 */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {

    private final int mReturnCode;
    private final String mErrMsg;

    public PayResultInfo(int returnCode, String errMsg) {
        mReturnCode = returnCode;
        mErrMsg = errMsg;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public String getUserName() {
        return null;
    }

    public String getOrderID() {
        return null;
    }

    public String getAmount() {
        return null;
    }

    public String getTime() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public String getSign() {
        return null;
    }
}
