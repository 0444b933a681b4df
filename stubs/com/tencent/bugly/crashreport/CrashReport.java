/*
 * Stand-in for Bugly's CrashReport (com.tencent.bugly.crashreport.CrashReport; the served
 * com.tencent.bugly:crashreport AAR holds no classes). Keeps what it is told; installs no crash
 * handler and sends nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setter here ignores its Context and only stores its value in a static field under the class
 * lock; just the app id and version can be read back.
 */
public class CrashReport {
    private static String sAppId;
    private static boolean sDebug;
    private static String sChannel;
    private static String sPackage;
    private static String sVersion;
    private static String sDbName;
    private static final Map<String, String> sExtraData = new HashMap<>();

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
        sDebug = isDebug;
    }

    public static synchronized void setAppChannel(Context context, String channel) {
        sChannel = channel;
    }

    public static synchronized void setAppPackage(Context context, String appPackage) {
        sPackage = appPackage;
    }

    public static synchronized void setAppVersion(Context context, String version) {
        sVersion = version;
    }

    public static synchronized void setBuglyDbName(String dbName) {
        sDbName = dbName;
    }

    public static synchronized String getAppID() {
        return sAppId;
    }

    public static synchronized String getAppVer() {
        return sVersion;
    }

    public static synchronized void setSdkExtraData(Context context, String key, String value) {
        sExtraData.put(key, value);
    }
}
