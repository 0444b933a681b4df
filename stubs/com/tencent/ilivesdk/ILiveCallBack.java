/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.ILiveCallBack (iLive SDK, not served here).
 * The answer of an iLive call; the stand-in managers answer onSuccess on the main thread.
 */
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {

    void onSuccess(T data);

    /**
     * @param module the part of the SDK that refused
     */
    void onError(String module, int errCode, String errMsg);
}
