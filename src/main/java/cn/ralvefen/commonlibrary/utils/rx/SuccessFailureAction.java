/*
 * Adapts an RxJava Observer into two callbacks: each emitted item goes to onSuccess, and any error
 * reaches onFailure as an ErrorMsgException. Subscription and completion are ignored, so the
 * Disposable is not kept here.
 */
package cn.ralvefen.commonlibrary.utils.rx;

import cn.ralvefen.commonlibrary.http.ApiConstants;
import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 只关心成功和失败的Observer
 * <p>
 * onNext -> {@link #onSuccess(Object)}, onError -> {@link #onFailure(ErrorMsgException)}
 * (不是ErrorMsgException的异常包装成{@link ApiConstants#ERROR_RUNTIME})
 *
 */
public abstract class SuccessFailureAction<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ErrorMsgException em;
        if (e instanceof ErrorMsgException) {
            em = (ErrorMsgException) e;
        } else {
            // Any other throwable is wrapped with the runtime error code, its message, and the
            // original throwable as the cause.
            em = new ErrorMsgException(ApiConstants.ERROR_RUNTIME, e.getMessage(), e);
        }
        onFailure(em);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(ErrorMsgException e);
}
