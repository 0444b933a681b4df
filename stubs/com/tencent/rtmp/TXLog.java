/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLog (LiteAV SDK, not served here).
 * Writes to Android's log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {

    private TXLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
