/*
 * Supplies a transformer that moves an Observable's subscription work onto the io scheduler and
 * delivers its results on the Android main thread, for use with compose.
 */
package cn.ralvefen.commonlibrary.utils.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava工具
 *
 */
public class RxUtil {

    private RxUtil() {
    }

    /**
     * 在io线程执行,在主线程回调
     */
    public static <T> ObservableTransformer<T, T> rxIoMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
