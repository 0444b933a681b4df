/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message.PushAgent, not served by any registry). No
 * push channel: register answers a device token made here (the app's package and a random UUID, kept
 * for the process); aliases are kept in memory, one per alias type. Callbacks answer success at once,
 * on the caller's thread.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;

    private final String mPackage;
    private String mDeviceToken;
    /** alias type -> alias. */
    private final Map<String, String> mAliases = new HashMap<>();

    private PushAgent(Context context) {
        mPackage = context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent(context);
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token;
        synchronized (this) {
            if (mDeviceToken == null) {
                mDeviceToken = Integer.toHexString(mPackage.hashCode()) + UUID.randomUUID().toString().replace("-", "");
            }
            token = mDeviceToken;
        }
        if (callback != null) callback.onSuccess(token);
    }

    /** The alias replaces any other alias of its type. */
    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (this) {
            mAliases.put(aliasType, alias);
        }
        if (callBack != null) callBack.onMessage(true, "alias added: " + alias);
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (this) {
            if (alias != null && alias.equals(mAliases.get(aliasType))) mAliases.remove(aliasType);
        }
        if (callBack != null) callBack.onMessage(true, "alias removed: " + alias);
    }
}
