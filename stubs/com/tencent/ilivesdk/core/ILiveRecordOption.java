/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.core.ILiveRecordOption (iLive SDK, not served here).
 * The options of a server-side recording; the stand-in room manager only keeps them.
 */
package com.tencent.ilivesdk.core;

import com.tencent.av.TIMAvManager;

public class ILiveRecordOption {

    String fileName;
    int classId;
    TIMAvManager.RecordType recordType;

    public ILiveRecordOption fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ILiveRecordOption classId(int classId) {
        this.classId = classId;
        return this;
    }

    public ILiveRecordOption recordType(TIMAvManager.RecordType recordType) {
        this.recordType = recordType;
        return this;
    }
}
