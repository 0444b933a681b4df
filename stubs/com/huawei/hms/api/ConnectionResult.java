/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.api.ConnectionResult: why a HuaweiApiClient did not
 * connect.
 */
package com.huawei.hms.api;

public final class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
