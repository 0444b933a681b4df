/*
 * Stand-in for anet.channel.util.ALog of Alibaba's network SDK (awcn): logs a message with its
 * sequence id and key/value pairs through android.util.Log.
 */
package anet.channel.util;

import android.util.Log;

public class ALog {

    public static void i(String tag, String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append("[seq:").append(seq).append("]");
        }
        if (msg != null) {
            sb.append(msg);
        }
        if (kv != null) {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append(" ").append(kv[i]).append(":").append(kv[i + 1]);
            }
        }
        Log.i(tag, sb.toString());
    }
}
