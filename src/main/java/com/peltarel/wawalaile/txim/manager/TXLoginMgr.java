/*
 * Wraps TLS account login and IM SDK login behind a singleton. It offers callback methods and
 * RxJava Observable versions of them. initTLS fills the static TLS helper, and guestLogin,
 * pwdLogin, reLogin and the non-alone branch of getUserSig call that helper without a null check,
 * so initTLS must run first. A successful imLogin asks to join group "0" before it reports
 * success. The Rx variants may follow with an interactive-live login when IS_HUDONGZHIBO_MODE is
 * set, and they report failures as ErrorMsgException carrying CODE_PREFIX plus the SDK code.
 */
package com.peltarel.wawalaile.txim.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.SystemUtil;

import com.peltarel.wawalaile.txim.ImConstants;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.rtmp.TXLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSGuestLoginListener;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSRefreshUserSigListener;
import tencent.tls.platform.TLSUserInfo;

public class TXLoginMgr {

    public static final String TAG = TXLoginMgr.class.getSimpleName();

    /**
     * Static and null until initTLS runs. isValid and getLastUserInfo test it, but the TLS login
     * methods assume it is set.
     */
    private static TLSLoginHelper mTLSLoginHelper;

    private static class TCLoginMgrHolder {
        private static TXLoginMgr instance = new TXLoginMgr();
    }


    public static boolean isValid() {
        return mTLSLoginHelper != null;
    }

    private TXLoginMgr() {
    }

    public static TXLoginMgr getInstance() {
        return TCLoginMgrHolder.instance;
    }

    /**
     * 初始化TLS
     */
    public void initTLS(Context context) {
        String version = SystemUtil.getVersionName(context);
        // Reads SDK_APPID and ACCOUNT_TYPE at this moment, so those settings must be assigned
        // before this call.
        mTLSLoginHelper = TLSLoginHelper.getInstance().init(context, ImConstants.SDK_APPID, ImConstants.ACCOUNT_TYPE, version);
        mTLSLoginHelper.setTimeOut(3000);
    }

    /**
     * IM 登录
     *
     * @param identifier 用户ID
     * @param userSig    用户的userSig，由TLS获取
     */
    public void imLogin(@NonNull String identifier, @NonNull String userSig, final TIMCallBack callBack) {
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        // On success, the join to group "0" is only started. The caller's onSuccess runs right
        // after, without waiting for the join result.
        TIMManager.getInstance().login(ImConstants.SDK_APPID, user, userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // Forwards the code unchanged. Only the Rx wrappers add CODE_PREFIX.
                        callBack.onError(code, desc);
                    }

                    @Override
                    public void onSuccess() {
                        TXGroupMgr.getInstance().joinGroupZero();
                        callBack.onSuccess();
                    }
                });
    }

    /**
     * 登录腾讯IM
     */
    public <T> Observable<T> rxImLogin(final String identifier, @NonNull final String userSig, final T t) {
        // Runs in two stages: IM login first, then iLive login with the same identifier and
        // signature when IS_HUDONGZHIBO_MODE is true. The Observable completes only after the last
        // stage succeeds, and a failure at either stage ends it with an error.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<T> e) throws Exception {
                imLogin(identifier, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogPlus.e("登录腾讯IM失败,code=" + code + ",desc=" + desc);
                        ErrorMsgException exception = new ErrorMsgException(desc, ImConstants.CODE_PREFIX + code);
                        if (!e.isDisposed()) {
                            e.onError(exception);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LogPlus.e("登录腾讯IM成功");
                        if (ImConstants.IS_HUDONGZHIBO_MODE) {
                            ILiveLoginManager.getInstance().iLiveLogin(identifier, userSig, new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    e.onNext(t);
                                    e.onComplete();
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    // The iLive error reports a module name as well, so it is
                                    // folded into the description, and errCode gets the same
                                    // CODE_PREFIX offset.
                                    String desc = "登录腾讯互动直播失败iLiveLogin module=" + module + ", errorCode = " + errCode + " , " + errMsg;
                                    LogPlus.e(desc);
                                    ErrorMsgException exception = new ErrorMsgException(desc, ImConstants.CODE_PREFIX + errCode);
                                    if (!e.isDisposed()) {
                                        e.onError(exception);
                                    }
                                }
                            });
                        } else {
                            e.onNext(t);
                            e.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * iM登出
     */
    public void imLogout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogPlus.e("退出腾讯IM失败,code=" + code + ",desc=" + desc);
                TXLog.e(TAG, "IMLogout fail ：" + code + ",desc=" + desc);
            }

            @Override
            public void onSuccess() {
                LogPlus.e("退出腾讯IM成功");
            }
        });
    }

    /**
     * 游客登录腾讯IM
     */
    public void guestLogin(final TIMCallBack callBack) {
        // Dereferences the TLS helper directly, so calling this before initTLS throws
        // NullPointerException.
        mTLSLoginHelper.TLSGuestLogin(new TLSGuestLoginListener() {
            @Override
            public void OnGuestLoginSuccess(TLSUserInfo tlsUserInfo) {
                String identifier = tlsUserInfo.identifier;
                // In alone-login mode this returns the signature from UserHelper whatever the
                // guest identifier is.
                String userSig = getUserSig(tlsUserInfo.identifier);

                LogPlus.e("腾讯im登录参数,identifier=" + identifier);
                // Unlike imLogin, this calls the SDK login directly. That skips the group "0" join
                // and uses the login overload that takes no app id.
                TIMManager.getInstance().login(identifier, userSig, callBack);
            }

            @Override
            public void OnGuestLoginFail(TLSErrInfo tlsErrInfo) {
                // The TLS failure and timeout paths pass the TLS error code and message unchanged
                // to the IM callback.
                callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }

            @Override
            public void OnGuestLoginTimeout(TLSErrInfo tlsErrInfo) {
                callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }
        });
    }

    /**
     * 游客登录腾讯IM
     */
    public <T> Observable<T> rxGuestLogin(final T t) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<T> e) throws Exception {
                // Wraps guestLogin only; there is no iLive stage here, unlike rxImLogin and
                // rxPwdLogin.
                guestLogin(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogPlus.e("登录腾讯IM失败,code=" + code + ",desc=" + desc);
                        ErrorMsgException exception = new ErrorMsgException(desc, ImConstants.CODE_PREFIX + code);
                        if (!e.isDisposed()) {
                            e.onError(exception);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LogPlus.e("登录腾讯IM成功");
                        e.onNext(t);
                        e.onComplete();
                    }
                });
            }

        });
    }

    /**
     * 密码登录
     */
    public void pwdLogin(String phone, String pwd, final TIMCallBack callBack) {
        // getBytes with no argument encodes the password with the platform default charset.
        mTLSLoginHelper.TLSPwdLogin(phone, pwd.getBytes(), new TLSPwdLoginListener() {
            @Override
            public void OnPwdLoginSuccess(TLSUserInfo tlsUserInfo) {
                // On TLS success this goes through imLogin, so it also joins group "0". The
                // signature comes from getUserSig and follows the alone-login mode setting.
                imLogin(tlsUserInfo.identifier, TXLoginMgr.this.getUserSig(tlsUserInfo.identifier), callBack);
            }

            @Override
            public void OnPwdLoginReaskImgcodeSuccess(byte[] bytes) {

            }

            @Override
            public void OnPwdLoginNeedImgcode(byte[] bytes, TLSErrInfo tlsErrInfo) {
                // When TLS asks for an image code, the login is reported as failed with the TLS
                // error.
                if (callBack != null) {
                    callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
                }
            }

            @Override
            public void OnPwdLoginFail(TLSErrInfo tlsErrInfo) {
                if (callBack != null) {
                    callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
                }
            }

            @Override
            public void OnPwdLoginTimeout(TLSErrInfo tlsErrInfo) {
                if (callBack != null) {
                    callBack.onError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
                }
            }
        });
    }

    /**
     * 密码登录腾讯IM
     */
    public <T> Observable<T> rxPwdLogin(final String username, final String password, final String userSig, final T t) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<T> e) throws Exception {
                LogPlus.e("密码账号登录tim,user=" + username);

                // The IM login here goes through CommonUtil with the given userSig. The TLS helper
                // is not used.
                CommonUtil.rxPwdLogin(ImConstants.SDK_APPID, username, password, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogPlus.e("登录腾讯IM失败,code=" + code + ",desc=" + desc);
                        ErrorMsgException exception = new ErrorMsgException(desc, ImConstants.CODE_PREFIX + code);
                        if (!e.isDisposed()) {
                            e.onError(exception);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LogPlus.e("登录腾讯IM成功");
                        if (ImConstants.IS_HUDONGZHIBO_MODE) {
                            // username serves as the iLive identifier, so it must match the
                            // account id used for the IM login.
                            ILiveLoginManager.getInstance().iLiveLogin(username, userSig, new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    e.onNext(t);
                                    e.onComplete();
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    String desc = "登录腾讯互动直播失败iLiveLogin module=" + module + ", errorCode = " + errCode + " , " + errMsg;
                                    LogPlus.e(desc);
                                    ErrorMsgException exception = new ErrorMsgException(desc, ImConstants.CODE_PREFIX + errCode);
                                    if (!e.isDisposed()) {
                                        e.onError(exception);
                                    }
                                }
                            });
                        } else {
                            e.onNext(t);
                            e.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取当前登录用户
     */
    public String getLoginUser() {
        return TIMManager.getInstance().getLoginUser();
    }

    /**
     * 判断用户是否需要登录
     */
    public boolean needLogin() {
        // Both null and empty count as not logged in, so this is true before any login and after
        // logout.
        return TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * 获取缓存登录信息
     */
    public TLSUserInfo getLastUserInfo() {
        // Logs the cached identifier only when a cache exists. The return expression repeats the
        // null check.
        if (mTLSLoginHelper != null && mTLSLoginHelper.getLastUserInfo() != null) {
            LogPlus.i("xyk获取用户签名2: " + mTLSLoginHelper.getLastUserInfo().identifier);
        }

        return mTLSLoginHelper != null ? mTLSLoginHelper.getLastUserInfo() : null;
    }

    /**
     * 直接登录
     */
    public void checkAutoLogin() {
        // Acts only when no IM user is logged in and TLS still has a cached user. Both outcomes of
        // the login are ignored, so callers cannot tell whether it worked.
        if (needLogin()) {
            TLSUserInfo userInfo = getLastUserInfo();
            if (userInfo != null) {
                String userSig;
                // In alone-login mode the signature comes from UserHelper; otherwise TLS looks it
                // up for the cached identifier.
                if (ImConstants.IS_ALONE_LOGIN_MODE) {
                    userSig = UserHelper.get().getUserSig();
                } else {
                    userSig = getInstance().getUserSig(userInfo.identifier);
                }
                imLogin(userInfo.identifier, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        }
    }

    /**
     * 是否有登录缓存
     */
    public boolean hasLoginCache() {
        return getLastUserInfo() != null;
    }


    /**
     * 注销，删除本地缓存的用户信息
     */
    public void logout() {
        // The TLS cache is cleared first, so hasLoginCache and checkAutoLogin see no user even if
        // the IM logout then fails.
        if (mTLSLoginHelper != null && mTLSLoginHelper.getLastUserInfo() != null) {
            mTLSLoginHelper.clearUserInfo(mTLSLoginHelper.getLastUserInfo().identifier);
        }
        imLogout();
    }

    /**
     * 获取签名
     */
    public String getUserSig(String identifier) {
        LogPlus.i("xyk获取用户签名1: " + identifier);
        // Outside alone-login mode this dereferences the TLS helper, which needs initTLS to have
        // run.
        return ImConstants.IS_ALONE_LOGIN_MODE ? UserHelper.get().getUserSig() : mTLSLoginHelper.getUserSig(identifier);
    }

    /**
     * 获取usersig后再次登录
     */
    public void reLogin(final TIMCallBack callBack) {
        // All three failure paths report code 0 with an empty description: no cached user, refresh
        // failure and refresh timeout. The TLS error detail only goes to the log.
        TLSUserInfo lastUserInfo = getLastUserInfo();
        if (lastUserInfo == null) {
            callBack.onError(0, "");
        } else {
            mTLSLoginHelper.TLSRefreshUserSig(lastUserInfo.identifier, new TLSRefreshUserSigListener() {
                @Override
                public void OnRefreshUserSigSuccess(TLSUserInfo tlsUserInfo) {
                    // After a signature refresh, imLogin runs with the refreshed identifier, which
                    // includes joining group "0".
                    imLogin(tlsUserInfo.identifier, getUserSig(tlsUserInfo.identifier), callBack);
                }

                @Override
                public void OnRefreshUserSigFail(TLSErrInfo tlsErrInfo) {
                    Log.w(TAG, "OnRefreshUserSigFail->" + tlsErrInfo.ErrCode + "|" + tlsErrInfo.Msg);
                    callBack.onError(0, "");
                }

                @Override
                public void OnRefreshUserSigTimeout(TLSErrInfo tlsErrInfo) {
                    Log.w(TAG, "OnRefreshUserSigTimeout->" + tlsErrInfo.ErrCode + "|" + tlsErrInfo.Msg);
                    callBack.onError(0, "");
                }
            });
        }
    }
}
