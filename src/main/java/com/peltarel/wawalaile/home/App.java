/*
 * Application entry point that exposes itself and a main-thread Handler statically, then
 * initializes shared services only in the main process. The setup covers the resource and
 * preference helpers, the HTTP client, file helpers, IM login and message routing, payment,
 * optional crash reporting, and push registration.
 */
package com.peltarel.wawalaile.home;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import cn.ralvefen.commonlibrary.utils.PrefUtil;
import cn.ralvefen.commonlibrary.utils.ResUtil;
import cn.ralvefen.imsdk.event.MessageEvent;

import com.lzy.okgo.OkGo;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.utils.FileUtil;
import com.peltarel.wawalaile.utils.helper.BuglyWrapper;
import com.peltarel.wawalaile.utils.helper.PushHelper;
import com.selritra.lehopay.Lehopay;
import com.selritra.lehopay.LehopayConfiguration;
import com.selritra.lehopay.config.PayPlatformConfigs;
import com.tencent.TIMManager;

import java.util.List;

public class App extends Application {

    // 微信支付配置(占位)
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String WECHAT_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

    private static App sInstance;
    private static Handler sUiHandler;

    public static App getInstance() {
        return sInstance;
    }

    public static Handler getUiHandler() {
        return sUiHandler;
    }

    public static App getAppContext(Context context) {
        return (App) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics are set before the process check, so getInstance and getUiHandler work in
        // every process of the app.
        sInstance = this;
        sUiHandler = new Handler(Looper.getMainLooper());

        // 推送通道的进程也会走这里, 只在主进程初始化
        if (!isMainProcess()) {
            return;
        }

        ResUtil.init(this);
        PrefUtil.init(this);
        OkGo.getInstance().init(this);
        FileUtil.init(this);

        // IM: TLS登录缓存, 新消息交给MessageEvent分发
        TXLoginMgr.getInstance().initTLS(this);
        // Registering the MessageEvent singleton sends every new IM message to its observers; this
        // happens after the login helper has been set up.
        TIMManager.getInstance().addMessageListener(MessageEvent.getInstance());

        // 支付
        Lehopay.init(LehopayConfiguration.newBuilder(this).build());
        // The platform credentials are set after the payment library is initialized.
        PayPlatformConfigs.setWeChatPay(WECHAT_APP_ID, WECHAT_APP_SECRET, WECHAT_PARTNER_ID);

        if (BuglyWrapper.ENABLE) {
            BuglyWrapper.initCrashReport(this);
        }

        // 友盟推送
        PushHelper.get().registerOnIO(this);
    }

    /**
     * Finds this pid among the running processes and compares that process's name with the package
     * name. If the service or the list is unavailable, or the pid is not listed, it returns true
     * and treats the process as the main one.
     */
    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return getPackageName().equals(process.processName);
                }
            }
        }
        return true;
    }
}
