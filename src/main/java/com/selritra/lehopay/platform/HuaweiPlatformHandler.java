/*
 * Runs a Huawei payment by handing the SDK work to a HuaweiPayClient created for each payment, and
 * maps the client's start, success, failure and cancel callbacks onto the order callback. A
 * successful result is wrapped as a ChequerSource and sent through the payer's chequer step on an
 * io thread; onPaySuccess is then reported on the main thread. The client only sees activity
 * results that the host forwards to onActivityResult here. onDestroy disconnects the client.
 */
package com.selritra.lehopay.platform;

import app.pay.HuaweiPayClient;

import android.app.Activity;
import android.content.Intent;

import com.selritra.lehopay.Lehopay;
import com.selritra.lehopay.PayPlatform;
import com.selritra.lehopay.callback.OnOrderPayCallback;
import com.selritra.lehopay.chequer.ChequerSource;
import com.selritra.lehopay.config.PayPlatformConfigs;
import com.selritra.lehopay.content.PayParams;
import com.selritra.lehopay.exception.PayException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public final class HuaweiPlatformHandler extends BasePlatformHandler {

    private PayPlatform platform;
    /**
     * The same object as the base config, cast once so the client factory gets the concrete
     * HuaweiPay type.
     */
    private PayPlatformConfigs.HuaweiPay huaweiConfig;

    /**
     * Replaced on each started payment and cleared in onDestroy. It is null before the first
     * payment, in which case activity results are dropped.
     */
    private HuaweiPayClient helper;

    public HuaweiPlatformHandler(PayPlatformConfigs.PlatformConfig platformConfig) {
        super(platformConfig);

        // Throws ClassCastException if the handler is built with a config that is not a HuaweiPay.
        this.huaweiConfig = (PayPlatformConfigs.HuaweiPay) platformConfig;
        this.platform = huaweiConfig.getPayPlatform();
    }

    @Override
    public boolean onStartPay(Activity activity, PayParams params, final OnOrderPayCallback callback) {
        boolean payed = false;
        if (!checkInstalled(activity)) {
            if (callback != null) {
                callback.onPayError(platform, new PayException(PayException.Kind.NO_CLIENT));
            }
        } else if (activity != null && params != null && params.check()) {
            
            // The client receives the whole HuaweiPay config object, including both key fields.
            helper = HuaweiPayClient.create(activity, huaweiConfig);
            // payed is taken from the client, so it reflects whether the client could start. The
            // Alipay handler, by contrast, returns true once its chain is subscribed.
            payed = helper.startPay(params.getParams(), new HuaweiPayClient.PayCallback() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onPayStart(platform);
                    }
                }

                @Override
                public void onSuccess(Map<String, String> result, String data) {
                    handleResult(result, data, callback);
                }

                @Override
                public void onFailure(int code, String message) {
                    if (callback != null) {
                        // Only the message reaches the exception; the numeric failure code is not
                        // passed on.
                        callback.onPayError(platform, new PayException(PayException.Kind.UNKNOWN, message));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        // A cancel is reported through onPayError with USER_CANCEL rather than
                        // through a separate callback.
                        callback.onPayError(platform, new PayException(PayException.Kind.USER_CANCEL));
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onPayError(platform, new PayException(PayException.Kind.UNKNOWN));
            }
        }
        return payed;
    }

    private void handleResult(Map<String, String> result, String data, final OnOrderPayCallback callback) {
        final ChequerSource source = new ChequerSource(huaweiConfig.getPayPlatform(), result, data);
        // Observable.just emits the already-built source, so the io scheduler only affects the
        // work done in the chequer step.
        Lehopay.getPayer().chequer(Observable.just(source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChequerSource>() {
                    @Override
                    public void accept(ChequerSource source) throws Exception {
                        if (callback != null) {
                            callback.onPaySuccess(source.getPlatform(), source.getResult(), source.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Uses the same mapping as the Alipay handler: a PayException passes
                        // through, and any other error is wrapped as UNKNOWN with the cause kept.
                        if (throwable instanceof PayException) {
                            if (callback != null) {
                                callback.onPayError(platform, (PayException) throwable);
                            }
                        } else {
                            if (callback != null) {
                                callback.onPayError(platform, new PayException(PayException.Kind.UNKNOWN, throwable));
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results only while a client exists, that is, after onStartPay built one and
        // before onDestroy.
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.disconnect();
            // Clearing the reference makes later onActivityResult calls no-ops and a repeated
            // onDestroy harmless.
            helper = null;
        }
    }

}
