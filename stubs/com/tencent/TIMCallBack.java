/*
 * Stand-in for Tencent IM's TIMCallBack (com.tencent.TIMCallBack, not served by any registry).
 * The TIM stand-in calls it on the main thread.
 */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
