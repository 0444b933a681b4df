/*
 * Runs a WeChat payment through the WeChat open SDK. The constructor creates and registers an
 * IWXAPI with the configured app id, and onStartPay builds a PayReq from the parameters and sends
 * it. The result arrives separately through onResp, so the callback of the payment in flight is
 * kept in a field. onResp turns the PayResp into either onPayCompleted, which sends the result
 * through the payer's chequer step, or onPayError; each path clears the stored callback after
 * reporting. The app must route WeChat responses to onResp, and onDestroy drops both the callback
 * and the API.
 */
package com.selritra.lehopay.platform;

import android.app.Activity;
import android.content.Context;

import app.util.ObjectUtils;

import com.selritra.lehopay.Lehopay;
import com.selritra.lehopay.PayPlatform;
import com.selritra.lehopay.callback.OnOrderPayCallback;
import com.selritra.lehopay.chequer.ChequerSource;
import com.selritra.lehopay.config.PayPlatformConfigs;
import com.selritra.lehopay.content.PayParams;
import com.selritra.lehopay.exception.PayException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class WeChatPlatformHandler extends BasePlatformHandler {
    
    private PayPlatform platform;
    private PayPlatformConfigs.WeChatPay weChatConfig;
    /**
     * Set to null by onDestroy, so the handler is not meant to be reused after that.
     */
    private IWXAPI api;

    /**
     * Only one pending callback is held. Starting a second payment before the first answers
     * replaces it, so only the newer callback hears a result.
     */
    private OnOrderPayCallback payCallback;

    public WeChatPlatformHandler(PayPlatformConfigs.PlatformConfig platformConfig) {
        super(platformConfig);

        this.platform = platformConfig.getPayPlatform();
        this.weChatConfig = (PayPlatformConfigs.WeChatPay) platformConfig;
        // The app id is read from the shared config when the handler is built, so setWeChatPay
        // must run before construction; later changes to the config do not re-register.
        this.api = WXAPIFactory.createWXAPI(Lehopay.getPayer().getContext(), weChatConfig.getAppId());
        this.api.registerApp(weChatConfig.getAppId());
    }

    @Override
    public boolean onStartPay(Activity activity, PayParams params, OnOrderPayCallback callback) {
        
        boolean payed = false;
        if (!checkInstalled(activity)) {
            if (callback != null) {
                callback.onPayError(platform, new PayException(PayException.Kind.NO_CLIENT));
            }
        // 570425345 is the lowest WeChat API level that supports payment
        } else if (activity != null && params.check() && api.getWXAppSupportAPI() >= 570425345) {
            payCallback = callback;
            // onPayStart reports through payCallback, which is why the field is set on the line
            // before.
            onPayStart();

            PayReq req = new PayReq();
            // Request fields come from params, not from the WeChatPay config, so the app id sent
            // is whatever the caller put under "appid".
            req.appId = params.get(PayPlatformConstants.WeChat.REQ_APP_ID);
            req.partnerId = params.get(PayPlatformConstants.WeChat.REQ_PARTNER_ID);
            req.prepayId = params.get(PayPlatformConstants.WeChat.REQ_PREPAY_ID);
            req.nonceStr = params.get(PayPlatformConstants.WeChat.REQ_NONCE_STR);
            req.timeStamp = params.get(PayPlatformConstants.WeChat.REQ_TIME_STAMP);
            req.packageValue = params.get(PayPlatformConstants.WeChat.REQ_PACKAGE_VALUE);
            req.sign = params.get(PayPlatformConstants.WeChat.REQ_SIGN);
            req.extData = params.get(PayPlatformConstants.WeChat.REQ_EXT_DATA);

            api.sendReq(req);

            // true only means the request was handed to the SDK; the outcome arrives later through
            // onResp.
            payed = true;
        } else {
            if (callback != null) {
                // Also reached for a null activity, an empty parameter set, or a WeChat app whose
                // supported API level is below the threshold.
                callback.onPayError(platform, new PayException(PayException.Kind.UNKNOWN));
            }
        }
        return payed;
    }

    @Override
    public boolean checkInstalled(Context context) {
        return api.isWXAppInstalled();
    }

    @Override
    public void onPayCompleted(Map<String, String> result, String data) {
        // Called from onResp on success, with the PayResp's field map as the result and its field
        // dump as the data.
        final ChequerSource source = new ChequerSource(platform, result, data);
        Lehopay.getPayer().chequer(Observable.just(source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChequerSource>() {
                    @Override
                    public void accept(ChequerSource source) throws Exception {
                        if (payCallback != null ) {
                            payCallback.onPaySuccess(source.getPlatform(), source.getResult(), source.getData());
                        }
                        // Cleared after reporting, so a later response with no payment in flight
                        // reaches no one.
                        payCallback = null;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof PayException) {
                            if (payCallback != null) {
                                payCallback.onPayError(platform, (PayException) throwable);
                            }
                        } else {
                            if (payCallback != null) {
                                payCallback.onPayError(platform, new PayException(PayException.Kind.UNKNOWN, throwable));
                            }
                        }
                        payCallback = null;
                    }
                });
    }

    @Override
    public void onPayError(PayException error) {
        if (payCallback != null) {
            payCallback.onPayError(platform, error);
            // Clearing after the report makes a duplicate error for the same payment a no-op.
            payCallback = null;
        }
    }

    @Override
    public void onPayStart() {
        if (payCallback != null) {
            payCallback.onPayStart(platform);
        }
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    public void onReq(BaseReq baseReq) {

    }

    public void onResp(BaseResp baseResp) {
        // type 5 is the pay command response
        if (baseResp.getType() == 5) {
            // The cast relies on the type check above.
            PayResp resp = (PayResp) baseResp;
            // 0 is treated as success and -2 as a user cancel. Any other code, for example -1,
            // falls to the last branch and becomes UNKNOWN, carrying a dump of the response
            // fields.
            if (resp.errCode == 0) {
                onPayCompleted(ObjectUtils.toFieldMap(resp), ObjectUtils.dumpFields(resp));
            } else if (resp.errCode == -2) {
                onPayError(new PayException(PayException.Kind.USER_CANCEL));
            } else {
                onPayError(new PayException(PayException.Kind.UNKNOWN, ObjectUtils.dumpFields(resp)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A response arriving after this finds no callback, so nothing is reported.
        payCallback = null;
        api = null;
    }
}
