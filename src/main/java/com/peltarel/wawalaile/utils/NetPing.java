/*
 * Runs the system ping command against one host and reports each reply's round-trip time in
 * milliseconds to a PingListener on the Android main thread. startPing clears any earlier run and
 * subscribes a listener chain to a shared subject. It then starts a producer on the io scheduler
 * that reads the process output line by line and pushes the parsed times into that subject. A gap
 * of more than two seconds reports 0 and resubscribes; stopPing disposes the chain, whose
 * doFinally kills the process.
 */
package com.peltarel.wawalaile.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * signature: ping工具类
 */

public class NetPing {
    /**
     * Links the producer to the listener chain. A PublishSubject does not replay, so connect must
     * subscribe before the producer emits.
     */
    private final Subject<Float> mSubject;
    private Process mProcess;
    private Disposable mDisposable;
    private String mHost = "";
    private String mCmd = "";
    private PingListener mPingListener;
    /**
     * 实例化
     *
     * @param host 要ping的地址
     */
    public NetPing(String host) {
        this.mHost = host;
        this.mCmd = "ping " + mHost;
        // Serialized so that onNext calls arriving from different threads are delivered one at a
        // time.
        mSubject = PublishSubject.<Float>create().toSerialized();
    }


    public void setPingListener(PingListener pingListener) {
        this.mPingListener = pingListener;
    }


    public void startPing() {
        // Disposes the old listener chain and kills the old process before a new chain and process
        // are started.
        stopPing();
        destroy();
        connect();
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Float> e) throws Exception {
                try {
                    // 执行命令
                    mProcess = Runtime.getRuntime().exec(mCmd);
                    BufferedReader buf = new BufferedReader(new InputStreamReader(
                            mProcess.getInputStream()));
                    String str = "";
                    while ((str = buf.readLine()) != null) {
                        if (str.contains("time=")) {
                            // 截取需要的字符串
                            int index = str.indexOf("time=");
                            if (index != -1) {
                                String pingStr = "";
                                index = index + "time=".length();
                                // For example, the line "... ttl=54 time=23.4 ms" gives an index
                                // just past "time=" and the substring "23.4 " up to "ms", which
                                // becomes 23.4f after trimming.
                                pingStr = str.substring(index, str.indexOf("ms", index));
                                try {
                                    e.onNext(Float.parseFloat(pingStr.trim()));
                                } catch (NumberFormatException ex) {
                                    // 截取的不是数字时
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // 命令错误或执行失败时
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(mSubject);
    }

    private void connect() {
        // hide() gives the rest of the chain a plain Observable, so it cannot push values into the
        // subject itself.
        mSubject
                .hide()
                .timeout(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This runs after observeOn, so the timeout report of 0f reaches the
                        // listener on the main thread.
                        if (throwable instanceof TimeoutException) {
                            sendPing(0f);
                        }
                    }
                })
                .retry()
                .doFinally(new Action() {
                    // The retry above resubscribes after any error, timeouts included. doFinally
                    // therefore runs only when the chain is disposed or the subject completes, and
                    // then it kills the process.
                    @Override
                    public void run() throws Exception {
                        destroy();
                    }
                })
                .subscribe(
                        new Observer<Float>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                // Keeps the disposable for the whole chain, retries included, so
                                // stopPing can end it.
                                mDisposable = d;
                            }

                            @Override
                            public void onNext(@NonNull Float aFloat) {
                                sendPing(aFloat);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
    }

    private void sendPing(float aFloat) {
        if(mPingListener!=null){
            mPingListener.onReturnPing(aFloat);
        }
    }

    // 停止ping
    public void stopPing() {
        // Disposing triggers the doFinally in connect, which also destroys the running process.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    // 销毁ping
    private void destroy() {
        // Killing the process ends its output stream, which stops the producer's read loop.
        if (mProcess != null) {
            mProcess.destroy();
        }
    }

    public interface PingListener {

        /**
         * ping 的时间
         */
        void onReturnPing(float ping);

    }
}
