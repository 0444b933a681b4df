/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.core.ILiveLoginManager (iLive SDK, not served here).
 * No video service: a login always succeeds (on the main thread) and the user id is remembered.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private volatile String mMyUserId;

    private ILiveLoginManager() {
    }

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The id of the last login, or null before any.
     */
    public String getMyUserId() {
        return mMyUserId;
    }

    public void iLiveLogin(String id, String userSig, final ILiveCallBack<?> callBack) {
        mMyUserId = id;
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(null);
            }
        });
    }
}
