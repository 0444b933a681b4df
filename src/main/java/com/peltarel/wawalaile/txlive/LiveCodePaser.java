/*
 * Maps a live-player event, warning or error code from TXLiveConstants to a fixed diagnostic
 * string. Each string holds the constant's name, a number and a Chinese description. Codes not
 * listed fall through to the default and give back the empty string, never null, so callers can
 * log or show the result without a null check.
 */
package com.peltarel.wawalaile.txlive;

import com.tencent.rtmp.TXLiveConstants;

/**
 * 描述:根据code返回一个提示
 */
public class LiveCodePaser {

    public static String parse (int code){
        // Starting with "" is what makes an unrecognised code return an empty string rather than
        // null.
        String msg = "";

        // Case labels must be compile-time constants, so each TXLiveConstants field used here is a
        // static final int. Two labels with the same value would not compile. Every case breaks
        // right after it assigns, so exactly one message is chosen.
        switch (code) {

            //网络环境不理想
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                // The numbers inside these strings are only text. Matching is done on the SDK
                // constants, not on these digits.
                msg = "PLAY_ERR_NET_DISCONNECT     -2301   网络断连,且经多次重连抢救无效,可以放弃治疗,更多重试请自行重启播放";
                break;

            //播放器相关提示
            case TXLiveConstants.PLAY_EVT_CONNECT_SUCC:
                msg = "PLAY_EVT_CONNECT_SUCC   2001    已经连接服务器";
                break;
            case TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN:
                msg = "PLAY_EVT_RTMP_STREAM_BEGIN  2002    已经连接服务器，开始拉流（仅播放RTMP地址时会抛送）";
                break;
            case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                msg = "PLAY_EVT_RCV_FIRST_I_FRAME  2003    网络接收到首个可渲染的视频数据包(IDR)";
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                msg = "PLAY_EVT_PLAY_BEGIN     2004    视频播放开始，如果有转菊花什么的这个时候该停了";
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                msg = "PLAY_EVT_PLAY_PROGRESS  2005    视频播放进度，会通知当前进度和总体进度，仅在点播时有效";
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                msg = "PLAY_EVT_PLAY_END   2006    视频播放结束";
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                msg = "PLAY_EVT_PLAY_LOADING   2007    视频播放loading，如果能够恢复，之后会有BEGIN事件";
                break;

            //警告事件:
            case TXLiveConstants.PLAY_WARNING_VIDEO_DECODE_FAIL:
                msg = "PLAY_WARNING_VIDEO_DECODE_FAIL  2101    当前视频帧解码失败";
                break;
            case TXLiveConstants.PLAY_WARNING_AUDIO_DECODE_FAIL:
                msg = "PLAY_WARNING_AUDIO_DECODE_FAIL  2102    当前音频帧解码失败";
                break;
            case TXLiveConstants.PLAY_WARNING_RECONNECT:
                msg = "PLAY_WARNING_RECONNECT  2103    网络断连, 已启动自动重连 (重连超过三次就直接抛送 PLAY_ERR_NET_DISCONNECT 了)";
                break;
            case TXLiveConstants.PLAY_WARNING_RECV_DATA_LAG:
                msg = "PLAY_WARNING_RECV_DATA_LAG  2104    网络来包不稳：可能是下行带宽不足，或由于主播端出流不均匀";
                break;
            case TXLiveConstants.PLAY_WARNING_VIDEO_PLAY_LAG:
                msg = "PLAY_WARNING_VIDEO_PLAY_LAG     2105    当前视频播放出现卡顿";
                break;
            case TXLiveConstants.PLAY_WARNING_HW_ACCELERATION_FAIL:
                msg = "PLAY_WARNING_HW_ACCELERATION_FAIL   2106    硬解启动失败，采用软解";
                break;
            case TXLiveConstants.PLAY_WARNING_VIDEO_DISCONTINUITY:
                msg = "PLAY_WARNING_VIDEO_DISCONTINUITY    2107    当前视频帧不连续，可能丢帧";
                break;

            //RTMP连接失败
            case TXLiveConstants.PLAY_WARNING_DNS_FAIL:
                msg = "PLAY_WARNING_DNS_FAIL   3001    RTMP-DNS解析失败（仅播放RTMP地址时会抛送）";
                break;
            case TXLiveConstants.PLAY_WARNING_SEVER_CONN_FAIL:
                msg = "PLAY_WARNING_SEVER_CONN_FAIL    3002    RTMP服务器连接失败（仅播放RTMP地址时会抛送）";
                break;
            case TXLiveConstants.PLAY_WARNING_SHAKE_FAIL:
                msg = "PLAY_WARNING_SHAKE_FAIL     3003    RTMP服务器握手失败（仅播放RTMP地址时会抛送）";
                break;
            // An unknown code leaves msg as the initial "". For example, a code outside all three
            // groups returns "".
            default:
                break;



        }


        return msg;
    }
}
