/*
 * Stand-in for Umeng push's UTrack (com.umeng.message.UTrack, not served by any registry): only the
 * callback of the alias calls.
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }
}
