/*
 * Singleton wrapper over the IM group manager for joining and leaving groups. Each action comes as
 * a callback method and as an RxJava Observable. The Observable starts the request when it is
 * subscribed, emits the caller's value t once on success, and on failure emits ErrorMsgException
 * with CODE_PREFIX added to the SDK code.
 */
package com.peltarel.wawalaile.txim.manager;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.peltarel.wawalaile.txim.ImConstants;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

public class TXGroupMgr {

    /**
     * The holder class creates the instance the first time getInstance is called, and class
     * loading makes that creation thread-safe.
     */
    private static class TXGroupMgrMgrHolder {
        private static TXGroupMgr instance = new TXGroupMgr();
    }

    public static final String TAG = TXGroupMgr.class.getSimpleName();

    private TXGroupMgr() {

    }

    public static TXGroupMgr getInstance() {
        return TXGroupMgrMgrHolder.instance;
    }

    /**
     * 加入群
     */
    public void joinGroup(String groupId, TIMCallBack callBack) {
        // The join request always sends the same "no reason" text.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "no reason", callBack);
    }

    public void joinGroupZero() {
        // Failures to join group "0" are dropped without logging; only success is logged.
        joinGroup("0", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                LogPlus.e("加入群0成功");
            }
        });
    }

    /**
     * 加入群,返回Observable
     */
    public <T> Observable<T> rxJoinGroup(String groupId, T t) {
        // Each subscription sends a new join request. The value t is passed through unchanged so
        // that the call can sit inside a chain.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<T> e) throws Exception {
                joinGroup(groupId, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogPlus.e("加群失败,code=" + code + ",desc=" + desc);
                        ErrorMsgException exception = new ErrorMsgException(desc, ImConstants.CODE_PREFIX + code);
                        // Errors go out only while the subscriber is still attached, because
                        // RxJava sends an error from a disposed emitter to its global error
                        // handler.
                        if (!e.isDisposed()) {
                            e.onError(exception);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LogPlus.e("加群成功");
                        e.onNext(t);
                        e.onComplete();
                    }
                });
            }
        });
    }

    /**
     * 退出群聊
     */
    public void quitGroup(String groupId, TIMCallBack callBack) {
        TIMGroupManager.getInstance().quitGroup(groupId, callBack);
    }

    /*
     * 退出群聊
	 */
    public <T> Observable<T> rxQuitGroup(String groupId, T t) {
        // Works the same way as rxJoinGroup. Each subscription sends one quit request, and t is
        // emitted on success.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<T> e) throws Exception {
                quitGroup(groupId, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogPlus.e("退群失败,code=" + code + ",desc=" + desc);
                        ErrorMsgException exception = new ErrorMsgException(desc, ImConstants.CODE_PREFIX + code);
                        if (!e.isDisposed()) {
                            e.onError(exception);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LogPlus.e("退群成功");
                        e.onNext(t);
                        e.onComplete();
                    }
                });
            }
        });
    }
}
