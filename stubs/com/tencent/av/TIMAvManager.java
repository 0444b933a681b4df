/*
 * Stand-in for Tencent's TIMAvManager (com.tencent.av.TIMAvManager, not served by any registry):
 * only the record type the app hands to the iLive record option.
 */
package com.tencent.av;

public class TIMAvManager {
    public enum RecordType {
        VIDEO
    }

    private TIMAvManager() {
    }
}
