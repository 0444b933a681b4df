/*
 * Reports online state to the server every 30 seconds while the service runs. onStartCommand
 * starts one RxJava interval on the io scheduler, drops ticks while no token is stored, and sends
 * one online request per tick. concatMap keeps these requests one at a time. The subscription's
 * Disposable is kept in mDisposable, so repeated starts do not stack a second timer and onDestroy
 * can stop the one that is running.
 */
package com.peltarel.wawalaile.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 在线状态: 定时向服务器报告在线
 */
public class OnlineStateService extends Service {

    private static final long INTERVAL_SECONDS = 30;

    private Disposable mDisposable;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second startService while the timer is alive reuses the running subscription instead
        // of starting another.
        if (mDisposable == null || mDisposable.isDisposed()) {
            // The initial delay is 0, so the first report is sent right away and the next ones
            // follow every INTERVAL_SECONDS.
            Observable.interval(0, INTERVAL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                    .filter(new io.reactivex.functions.Predicate<Long>() {
                        @Override
                        public boolean test(Long aLong) throws Exception {
                            // Ticks with a null or empty token are dropped, so nothing is sent
                            // while logged out; the timer keeps ticking and reports resume once a
                            // token is saved.
                            return !TextUtils.isEmpty(UserHelper.get().getToken());
                        }
                    })
                    .concatMap(new Function<Long, Observable<BaseBean>>() {
                        @Override
                        public Observable<BaseBean> apply(Long aLong) throws Exception {
                            // 单次失败不影响下一次
                            return LoginNetWorkHttp.get().rxOnline().onErrorResumeNext(Observable.<BaseBean>empty());
                        }
                    })
                    .subscribe(new SuccessFailureAction<BaseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Storing the Disposable here is what lets the guard in onStartCommand
                            // and onDestroy see the running timer.
                            mDisposable = d;
                        }

                        @Override
                        public void onSuccess(BaseBean baseBean) {
                        }

                        @Override
                        public void onFailure(ErrorMsgException e) {
                            LogPlus.e("在线状态上报停止: " + e.getMessage());
                        }
                    });
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it; it
        // runs again only when started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            // Disposing stops the interval, and nulling the field lets a later onStartCommand
            // start a fresh one.
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
