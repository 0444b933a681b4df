/*
 * Sends three sign-in POST requests, each carrying the current user's id and token from
 * UserHelper. checkSignIn fetches the sign-in list on an io thread and turns any request error
 * into a fresh SignInBean. On the main thread it then either builds a SignInDialog or fails the
 * stream with ErrorMsgException: code 0 when there is no response data, and -1 when sign_info's
 * date equals today's date as formatted by TimeFormats.DATE. addSignIn and updateSignInAlarm
 * return the rxPost streams with no scheduler setup. One shared instance is reached through get().
 */
package com.peltarel.wawalaile.popups.network;

import android.app.Dialog;
import android.content.Context;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.TimeFormats;

import com.lzy.okgo.model.HttpParams;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.http.WrapHttpProtocol;
import com.peltarel.wawalaile.popups.bean.SignInBean;
import com.peltarel.wawalaile.popups.bean.SignInResultBean;
import com.peltarel.wawalaile.popups.dialog.SignInDialog;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public final class SignInNetworkHttp extends WrapHttpProtocol {

    /**
     * The holder class is initialised on the first call, so the instance is built once, under the
     * JVM's class-initialisation locking.
     */
    public static SignInNetworkHttp get() {
        return InstanceHolder.sProtocol;
    }

    private SignInNetworkHttp() {
    }

    public Observable<Dialog> checkSignIn(final Context context) {
        HttpParams params = new HttpParams();
        params.put("uid", UserHelper.get().getId());
        params.put("token", UserHelper.get().getToken());
        // The order matters: the error fallback sits before observeOn, so both the fallback value
        // and the map step below are delivered on the main thread.
        return this.rxPost(Urls.URL_GET_SIGN_IN_LIST, params, SignInBean.class)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends SignInBean>>() {
                    @Override
                    public ObservableSource<? extends SignInBean> apply(Throwable throwable) throws Exception {
                        // A failed request never reaches the subscriber as such; an empty bean is
                        // passed on, and the map step decides the outcome from its data field.
                        throwable.printStackTrace();
                        return Observable.just(new SignInBean());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).map(new Function<SignInBean, Dialog>() {
                    @Override
                    public Dialog apply(SignInBean signInBean) throws Exception {
                        // Code 0 covers both a null bean and a bean whose data is missing.
                        if (signInBean == null || signInBean.data == null) {
                            throw new ErrorMsgException(0);
                        }
                        // For example, if today formats to the same string as sign_info.sign_date,
                        // today's sign-in is already recorded, so the stream fails with -1 and no
                        // dialog is created.
                        if (signInBean.data.sign_info != null && TimeFormats.DATE.format(new Date()).equals(signInBean.data.sign_info.sign_date)) {
                            throw new ErrorMsgException(-1);
                        }
                        // Runs on the main thread because of observeOn above, and builds the
                        // dialog with the Context captured when checkSignIn was called.
                        return new SignInDialog(context, signInBean);
                    }
                });
    }

    public Observable<SignInResultBean> addSignIn() {
        HttpParams params = new HttpParams();
        params.put("uid", UserHelper.get().getId());
        params.put("token", UserHelper.get().getToken());
        return rxPost(Urls.URL_ADD_SIGN_IN, params, SignInResultBean.class);
    }

    public Observable<BaseBean> updateSignInAlarm(String value) {
        HttpParams params = new HttpParams();
        params.put("uid", UserHelper.get().getId());
        params.put("token", UserHelper.get().getToken());
        // The alarm value is sent exactly as given, next to the same uid and token pair as the
        // other requests.
        params.put("value", value);
        return rxPost(Urls.URL_SET_SIGN_IN_ALARM, params, BaseBean.class);
    }

    private static final class InstanceHolder {
        private static final SignInNetworkHttp sProtocol = new SignInNetworkHttp();
    }
}
