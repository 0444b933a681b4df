/*
 * Stand-in for Tencent IM's TIMValueCallBack (com.tencent.TIMValueCallBack, not served by any
 * registry). The TIM stand-in calls it on the main thread.
 */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
