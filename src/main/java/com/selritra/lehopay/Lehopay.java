/*
 * Process-wide entry point for payments: init builds one instance from a configuration, getPayer
 * returns it, and startPay sends each request to the handler for the chosen platform. Handlers for
 * Alipay, WeChat Pay and Huawei Pay are built on demand from PayPlatformConfigs and kept in a
 * shared map only when they report canCache, so later calls reuse them. That map also drives
 * onDestroy and onActivityResult, which reach only cached handlers. chequer passes a result stream
 * through the configured ChequerHandler. init must run before getPayer.
 */
package com.selritra.lehopay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selritra.lehopay.callback.OnOrderPayCallback;
import com.selritra.lehopay.chequer.ChequerHandler;
import com.selritra.lehopay.chequer.ChequerSource;
import com.selritra.lehopay.config.PayPlatformConfigs;
import com.selritra.lehopay.content.PayParams;
import com.selritra.lehopay.exception.PayException;
import com.selritra.lehopay.platform.AlipayPlatformHandler;
import com.selritra.lehopay.platform.BasePlatformHandler;
import com.selritra.lehopay.platform.HuaweiPlatformHandler;
import com.selritra.lehopay.platform.WeChatPlatformHandler;

import io.reactivex.Observable;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class Lehopay {

    public static final String TAG = "Lehopay";

    /**
     * Holds the application Context from the configuration for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Lehopay instance;

    private Context context;
    private ChequerHandler chequerHandler;

    /**
     * Filled only by getPlatformHandler, and only with handlers whose canCache returned true.
     */
    private Map<PayPlatform, BasePlatformHandler> platformHandlers;

    /**
     * Only the first call has an effect; later calls with another configuration are ignored. A
     * null configuration throws NullPointerException before any instance is stored.
     */
    public static void init(LehopayConfiguration configuration) {
        if (instance == null) {
            synchronized (Lehopay.class) {
                if (instance == null) {
                    instance = new Lehopay(Objects.requireNonNull(configuration));
                }
            }
        }
    }

    /**
     * Throws NullPointerException with the given message if init has not run yet.
     */
    public static Lehopay getPayer() {
        return Objects.requireNonNull(instance, "The Lehopay not initialize!");
    }

    private Lehopay(LehopayConfiguration configuration) {
        context = configuration.context;
        chequerHandler = configuration.chequerHandler;
        // Falls back to the pass-through handler, so chequer never has to check for null.
        if (chequerHandler == null) {
            chequerHandler = ChequerHandler.DEFAULT;
        }
        this.platformHandlers = new HashMap<>();
    }

    public boolean startPay(final PayPlatform platform, Activity activity, PayParams params, OnOrderPayCallback callback) {
        BasePlatformHandler platformHandler = getPlatformHandler(platform);
        // A platform with no handler, including null, is reported to the callback as an UNKNOWN
        // PayException, and false tells the caller nothing was started.
        if (platformHandler == null) {
            if (callback != null) {
                callback.onPayError(platform, new PayException(PayException.Kind.UNKNOWN));
            }
            return false;
        }
        return platformHandler.onStartPay(activity, params, callback);
    }

    public BasePlatformHandler getPlatformHandler(PayPlatform platform) {
        BasePlatformHandler platformHandler = platformHandlers.get(platform);
        // A handler that cannot be cached is rebuilt on every call.
        if (platformHandler == null) {
            if (platform == PayPlatform.ALIPAY) {
                platformHandler = new AlipayPlatformHandler(PayPlatformConfigs.getConfig(platform));
                if (platformHandler.canCache()) {
                    platformHandlers.put(platform, platformHandler);
                }
            } else if (platform == PayPlatform.WECHAT_PAY) {
                platformHandler = new WeChatPlatformHandler(PayPlatformConfigs.getConfig(platform));
                if (platformHandler.canCache()) {
                    platformHandlers.put(platform, platformHandler);
                }
            } else if (platform == PayPlatform.HUAWEI_PAY) {
                platformHandler = new HuaweiPlatformHandler(PayPlatformConfigs.getConfig(platform));
                if (platformHandler.canCache()) {
                    platformHandlers.put(platform, platformHandler);
                }
            }
        }
        return platformHandler;
    }

    public Observable<ChequerSource> chequer(Observable<ChequerSource> upstream) {
        try {
            return chequerHandler.apply(upstream);
        } catch (Exception ex) {
            // wrapOrThrow lets the checked exception allowed by Function.apply leave this method
            // as an unchecked one.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public void onDestroy() {
        for (BasePlatformHandler platformHandler : platformHandlers.values()) {
            platformHandler.onDestroy();
        }
        // Emptying the map makes the next getPlatformHandler build fresh handlers.
        platformHandlers.clear();
    }

    public void onDestroy(PayPlatform platform) {
        // If no handler is cached, getPlatformHandler builds a new one, and onDestroy runs on it;
        // it is cached if canCache allows.
        BasePlatformHandler platformHandler = getPlatformHandler(platform);
        if (platformHandler != null) {
            platformHandler.onDestroy();
        }
    }

    public Context getContext() {
        return context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handlers built but not cached never receive the result.
        for (BasePlatformHandler platformHandler : platformHandlers.values()) {
            platformHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
