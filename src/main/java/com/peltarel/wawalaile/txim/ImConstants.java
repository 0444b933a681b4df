/*
 * Holds shared settings for the IM and live login code: an offset added to SDK error codes, role
 * names, mutable app and account ids read when the SDK is initialised, and flags that choose login
 * and live-mode branches.
 */
package com.peltarel.wawalaile.txim;

public class ImConstants {

    /**
     * Evaluates to 233000000, so an SDK error code of 6013 reaches callers as 233006013.
     */
    public static final int CODE_PREFIX = 2330 * 100000;

    public static final String HOST_ROLE = "LiveMaster";
    public static final String NORMAL_MEMBER_ROLE = "Guest";
    public static final String VIDEO_MEMBER_ROLE = "LiveGuest";

    public static int SDK_APPID = 0;
    public static int ACCOUNT_TYPE = 0;

    /**
     * 是否为脱单模式
     */
    public static boolean IS_ALONE_LOGIN_MODE = true;

    /**
     * 是否互动直播模式
     */
    public static boolean IS_HUDONGZHIBO_MODE = true;

    /**
     * 是否开启录制
     */
    public static final boolean IS_OPEN_RECORD = false;

    /**
     * These are copied once, when the class is first loaded, so later writes to SDK_APPID or
     * ACCOUNT_TYPE do not change them.
     */
    public static int HUDONGZHIBO_APPID = SDK_APPID;
    public static int HUDONGZHIBO_ACCOUNT_TYPE = ACCOUNT_TYPE;

    /**
     * 使用房间队列模式
     */
    public static final boolean IS_USE_ROOM_QUEUE_MODE = false;
}
