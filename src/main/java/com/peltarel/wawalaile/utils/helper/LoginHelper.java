/*
 * Decides whether the user must log in, based on the stored token and the IM SDK's login state,
 * and reports the answer to a CheckLoginCallback. When a token exists but the IM SDK needs login
 * and a previous IM user is known, it first tries a silent IM login and answers from its result.
 * One checkLogin answers as soon as it knows; the timed one holds the answer until a minimum delay
 * has passed. goLoginAgain logs out and restarts at the login screen.
 */
package com.peltarel.wawalaile.utils.helper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Pair;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.ToastUtil;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.home.App;
import com.peltarel.wawalaile.login.activity.WelcomeLoginActivity;
import com.peltarel.wawalaile.txim.ImConstants;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import tencent.tls.platform.TLSUserInfo;

/**
 * 1.先判断是否有token
 * 2.有token但IM SDK需要登录时，再登录IM SDK
 */
public class LoginHelper {

    /**
     * Used for lifecycle binding, so asynchronous results are dropped once the activity is
     * destroyed.
     */
    private BaseActivity mBaseActivity;

    public LoginHelper(BaseFragment baseFragment) {
        // The fragment must be attached to a BaseActivity, because getActivity() is cast directly.
        this.mBaseActivity = (BaseActivity) baseFragment.getActivity();
    }

    public LoginHelper(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }


    public void checkLogin(@NonNull final CheckLoginCallback callback) {
        final boolean noToken = TextUtils.isEmpty(UserHelper.get().getToken());
        final boolean imSdkNeedLogin = TXLoginMgr.getInstance().needLogin();

        // No token gives needLogin(false). A token with no IM login needed gives notNeedLogin. A
        // token with IM login needed but no last user gives needLogin(true).
        if (noToken || imSdkNeedLogin) {
            if (imSdkNeedLogin && noToken == false) {
                TLSUserInfo lastUserInfo = TXLoginMgr.getInstance().getLastUserInfo();
                if (lastUserInfo != null) {
                    String userSig;
                    // When ImConstants.IS_ALONE_LOGIN_MODE is set, the signature comes from
                    // UserHelper; otherwise the IM manager's stored signature for that identifier
                    // is used.
                    if (ImConstants.IS_ALONE_LOGIN_MODE) {
                        userSig = UserHelper.get().getUserSig();
                    } else {
                        userSig = TXLoginMgr.getInstance().getUserSig(lastUserInfo.identifier);
                    }

                    // Silent IM login: success reports notNeedLogin and failure reports
                    // needLogin(true), since a token exists. The result arrives on the main thread
                    // and is dropped after the activity's DESTROY event.
                    TXLoginMgr.getInstance().rxImLogin(lastUserInfo.identifier, userSig, 0)
                            .compose(mBaseActivity.bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SuccessFailureAction<Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    callback.notNeedLogin();
                                }

                                @Override
                                public void onFailure(ErrorMsgException e) {
                                    callback.needLogin(noToken == false);
                                }
                            });
                    
                    // Returns early so the synchronous answer below is not also sent.
                    return;
                }
            }

            // Reaching here with a token means IM login is needed but no last user exists, so the
            // tip flag is true; without a token it is false.
            callback.needLogin(noToken ? false : true);
        } else {
            callback.notNeedLogin();
        }
    }


    /**
     * 分配在不同的子线程，然后在回到主线程  需要两个子线程同时执行完毕才能进行下一步处理，先到的等待后到的
     *
     */
    public void checkLogin(long time, @NonNull final CheckLoginCallback callback) {

        final boolean noToken = TextUtils.isEmpty(UserHelper.get().getToken());
        final boolean imSdkNeedLogin = TXLoginMgr.getInstance().needLogin();

        // Emits once after the delay on RxJava's computation scheduler, which sets the minimum
        // wait before the callback runs.
        final Observable<Long> timer = Observable.timer(time, TimeUnit.MILLISECONDS);
        // Emits one Pair of (needs login, needTip) under the same rules as the other checkLogin,
        // then completes. Its body runs on the subscribing thread, since no subscribeOn is
        // applied.
        final Observable<Pair<Boolean, Boolean>> checkLoginObservable =
                Observable.create(new ObservableOnSubscribe<Pair<Boolean, Boolean>>() {
                    @Override
                    public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Pair<Boolean, Boolean>> emitter) throws Exception {
                        //是否需要登录
                        if (noToken || imSdkNeedLogin) {
                            if (imSdkNeedLogin && noToken == false) {
                                TLSUserInfo lastUserInfo = TXLoginMgr.getInstance().getLastUserInfo();
                                if (lastUserInfo != null) {
                                    String userSig;
                                    if (ImConstants.IS_ALONE_LOGIN_MODE) {

                                        userSig = UserHelper.get().getUserSig();
                                    } else {

                                        userSig = TXLoginMgr.getInstance().getUserSig(lastUserInfo.identifier);
                                    }

                                    // Finishes asynchronously; the early return below leaves the
                                    // emitter open until this login reports.
                                    TXLoginMgr.getInstance().rxImLogin(lastUserInfo.identifier, userSig, 0)
                                            .subscribe(new SuccessFailureAction<Integer>() {
                                                @Override
                                                public void onSuccess(Integer integer) {
                                                    emitter.onNext(new Pair<>(false, false));
                                                    emitter.onComplete();
                                                }

                                                @Override
                                                public void onFailure(ErrorMsgException e) {
                                                    emitter.onNext(new Pair<>(true, noToken == false));
                                                    emitter.onComplete();
                                                }
                                            });
                                    return;
                                }
                            }
                            //消费返回值
                            emitter.onNext(new Pair<>(true, noToken ? false : true));
                            //消费强制输出
                            emitter.onComplete();
                        } else {
                            //消费返回值
                            emitter.onNext(new Pair<>(false, false));
                            //消费强制输出
                            emitter.onComplete();
                        }

                    }
                });

        // combineLatest emits only after both sources have emitted, and each emits once, so the
        // callback fires once, at the later of the delay and the check. For example, time 1500
        // with a check done at 300 ms delivers at about 1500 ms.
        Observable.combineLatest(timer, checkLoginObservable, new BiFunction<Long, Pair<Boolean, Boolean>, Pair<Boolean, Boolean>>() {

            @Override
            public Pair<Boolean, Boolean> apply(@io.reactivex.annotations.NonNull Long aLong, @io.reactivex.annotations.NonNull Pair<Boolean, Boolean> booleanBooleanPair) throws Exception {
                // The timer value is discarded; only the login decision is passed on.
                return booleanBooleanPair;
            }
        })
                .compose(mBaseActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void accept(Pair<Boolean, Boolean> booleanBooleanPair) throws Exception {
                        //前面是需要的登录
                        if (booleanBooleanPair.first) {
                            callback.needLogin(booleanBooleanPair.second);
                        } else {
                            //不需要登录的情况
                            callback.notNeedLogin();
                        }
                    }
                });

    }

    public static void goLoginAgain(Context context, @NonNull final String toast) {

        // The current session is cleared before the login screen starts.
        UserHelper.get().logout(); //先退出当前的账号
        final App app = App.getAppContext(context);

        if (!TextUtils.isEmpty(toast)) {
            // Posted to the UI handler so the toast is shown on the main thread whatever thread
            // calls goLoginAgain.
            App.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showOne(app, toast);
                }
            });
        }

        final Intent intent = new Intent(app, WelcomeLoginActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // removes the existing back stack, so Back cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    public static void goLoginAgain(Context context, @StringRes int stringRes) {
        String szToast = null;
        try {
            // A missing resource is logged and leaves the toast null, which goLoginAgain treats as
            // empty, so no toast is shown.
            szToast = context.getString(stringRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        goLoginAgain(context, szToast);
    }

    public interface CheckLoginCallback {
        /**
         * needTip is true only when a token was present but login still could not be completed.
         */
        void needLogin(boolean needTip);

        void notNeedLogin();
    }
}
