// Stand-in for com.lcodecore.tkrefreshlayout.utils.LogUtil (TwinklingRefreshLayout 1.0.x): a log helper.
package com.lcodecore.tkrefreshlayout.utils;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "TwinklingRefreshLayout";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
