/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLiveConstants (LiteAV SDK, not served here).
 * The player event codes the app reads. They are compile-time constants: the app uses them as
 * switch case labels. The values are those written beside each name in the app's LiveCodePaser.
 */
package com.tencent.rtmp;

public class TXLiveConstants {

    // error
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    // events
    public static final int PLAY_EVT_CONNECT_SUCC = 2001;
    public static final int PLAY_EVT_RTMP_STREAM_BEGIN = 2002;
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;

    // warnings
    public static final int PLAY_WARNING_VIDEO_DECODE_FAIL = 2101;
    public static final int PLAY_WARNING_AUDIO_DECODE_FAIL = 2102;
    public static final int PLAY_WARNING_RECONNECT = 2103;
    public static final int PLAY_WARNING_RECV_DATA_LAG = 2104;
    public static final int PLAY_WARNING_VIDEO_PLAY_LAG = 2105;
    public static final int PLAY_WARNING_HW_ACCELERATION_FAIL = 2106;
    public static final int PLAY_WARNING_VIDEO_DISCONTINUITY = 2107;

    // RTMP connection
    public static final int PLAY_WARNING_DNS_FAIL = 3001;
    public static final int PLAY_WARNING_SEVER_CONN_FAIL = 3002;
    public static final int PLAY_WARNING_SHAKE_FAIL = 3003;

    private TXLiveConstants() {
    }
}
