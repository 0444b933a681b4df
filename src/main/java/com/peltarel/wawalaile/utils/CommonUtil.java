/*
 * Static helpers for app metadata, lenient parsing and login. The version name and the manifest
 * channel come from the package manager, with "" on failure. URI and HTML parsing tolerate null or
 * bad input, and the background check scans the running process list. rxPwdLogin chains two
 * asynchronous steps: a TLS password login whose success starts the IM login with the caller's
 * userSig, and whose failures go straight to the same callback.
 */
package com.peltarel.wawalaile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.tencent.TIMCallBack;

import java.util.List;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class CommonUtil {

    /**
     * 渠道名: manifest里meta-data UMENG_CHANNEL
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 本地版本名
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 渠道名, 没有配置时为""
     */
    public static String getApplicationChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_KEY);
                if (channel != null) {
                    // The meta-data value can be a number when the manifest value is numeric, so
                    // String.valueOf turns e.g. 1001 into "1001".
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for null or empty text and for any exception from Uri.parse, so callers must
     * null-check the result.
     */
    public static Uri parseUriOrNull(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        // From Android N, the legacy mode matches the result of the older one-argument call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * 当前时间, 秒
     */
    public static long getTime() {
        // Integer division truncates, e.g. 1699999 ms gives 1699 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * app是否在后台
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Returns false, meaning foreground, when the service or the process list is unavailable,
        // or when no process is named after the package.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Any importance other than foreground counts as background, including
                // IMPORTANCE_VISIBLE.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 账号密码登录: 先TLS登录(记下最后登录的用户, 下次启动可自动登录), 再用userSig登录IM并加入群0
     */
    public static void rxPwdLogin(int sdkAppId, String identifier, String pwd, final String userSig, final TIMCallBack callBack) {
        // A null password becomes an empty array; getBytes uses the platform default charset.
        byte[] password = pwd == null ? new byte[0] : pwd.getBytes();
        TLSLoginHelper.getInstance().TLSPwdLogin(identifier, password, new TLSPwdLoginListener() {
            @Override
            public void OnPwdLoginSuccess(TLSUserInfo tlsUserInfo) {
                // The IM login uses the identifier that TLS returns, not the one passed in,
                // together with the caller's userSig; callBack is handed on to imLogin.
                TXLoginMgr.getInstance().imLogin(tlsUserInfo.identifier, userSig, callBack);
            }

            @Override
            public void OnPwdLoginReaskImgcodeSuccess(byte[] bytes) {
            }

            @Override
            public void OnPwdLoginNeedImgcode(byte[] bytes, TLSErrInfo tlsErrInfo) {
                // A request for an image code is reported through onError with the TLS code and
                // message, the same as a failure or a timeout.
                callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }

            @Override
            public void OnPwdLoginFail(TLSErrInfo tlsErrInfo) {
                callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }

            @Override
            public void OnPwdLoginTimeout(TLSErrInfo tlsErrInfo) {
                callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }
        });
    }
}
