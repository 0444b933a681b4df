/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.core.ILiveRoomOption (iLive SDK, not served here).
 * The options of a room join; the stand-in room manager only keeps them.
 */
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {

    /** Told when the room connection is lost. */
    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    protected String hostId;
    protected boolean autoCamera;
    protected String controlRole;
    protected long authBits;
    protected int videoRecvMode;
    protected boolean autoMic;
    protected boolean autoSpeaker;

    protected ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }
}
