/*
 * Runs an Alipay payment for an order. After confirming support and non-empty parameters, it wraps
 * the blocking PayTask call in an Observable and passes it through the payer's chequer step. It
 * then reports start, success or error to the OnOrderPayCallback. The SDK call runs on an io
 * thread, and results are delivered on the main thread. The returned flag only says whether the
 * flow was launched; the outcome arrives later through the callback.
 */
package com.selritra.lehopay.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.util.ParamUtils;

import com.alipay.sdk.app.PayTask;
import com.selritra.lehopay.Lehopay;
import com.selritra.lehopay.PayPlatform;
import com.selritra.lehopay.callback.OnOrderPayCallback;
import com.selritra.lehopay.chequer.ChequerSource;
import com.selritra.lehopay.config.PayPlatformConfigs;
import com.selritra.lehopay.content.PayParams;
import com.selritra.lehopay.exception.PayException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AlipayPlatformHandler extends BasePlatformHandler {

    private static final String TAG = "AlipayPlatformHandler";

    private PayPlatform platform;

    public AlipayPlatformHandler(PayPlatformConfigs.PlatformConfig platformConfig) {
        super(platformConfig);

        platform = platformConfig.getPayPlatform();
    }

    @Override
    public boolean onStartPay(final Activity activity, final PayParams params, final OnOrderPayCallback callback) {
        boolean payed = false;
        // The support check comes first, so a missing client yields NO_CLIENT even when the
        // activity or params are also invalid.
        if (!checkInstalled(activity)) {
            if (callback != null) {
                callback.onPayError(platform, new PayException(PayException.Kind.NO_CLIENT));
            }
        } else if (activity != null && params != null && params.check()) {
            Observable<ChequerSource> alipayObservable = Observable.create(new ObservableOnSubscribe<ChequerSource>() {
                @Override
                public void subscribe(ObservableEmitter<ChequerSource> e) throws Exception {
                    try {
                        PayTask payTask = new PayTask(activity);
                        // PayTask.pay is a blocking call, which is why it runs inside subscribe on
                        // the io scheduler. The order string is read from the REQ_ORDER_INFO
                        // parameter.
                        String result = payTask.pay(params.get(PayPlatformConstants.Alipay.REQ_ORDER_INFO), true);
                        if (!TextUtils.isEmpty(result)) {
                            e.onNext(new ChequerSource(platform, ParamUtils.parse(result), result));
                        } else {
                            // Thrown inside the try, so it is caught below and delivered through
                            // onError like any SDK failure.
                            throw new IllegalStateException("The pay result is NULL");
                        }
                    } catch (Throwable error) {
                        e.onError(error);
                    }
                    // After onError the emitter is already terminated, so this onComplete only
                    // takes effect on the success path.
                    e.onComplete();
                }
            });

            Lehopay.getPayer().chequer(alipayObservable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (callback != null) {
                                callback.onPayStart(platform);
                            }
                        }
                    })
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
                            // Errors already typed as PayException pass through unchanged.
                            // Anything else, such as the empty-result exception, is wrapped as
                            // UNKNOWN with the cause kept.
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

            // true means the asynchronous chain was subscribed, not that payment went through.
            payed = true;
        } else {
            if (callback != null) {
                // Reached for a null activity, null params, or params with no entries.
                callback.onPayError(platform, new PayException(PayException.Kind.UNKNOWN));
            }
        }
        return payed;
    }

    @Override
    public boolean checkInstalled(Context context) {
        return ParamUtils.isSupported(context);
    }
}
