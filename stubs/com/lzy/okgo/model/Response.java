/*
 * Stand-in for OkGo 3's com.lzy.okgo.model.Response: what a callback gets, the converted body on
 * success or the exception on failure.
 */
package com.lzy.okgo.model;

public final class Response<T> {

    private final T mBody;
    private final Throwable mException;

    public Response(T body, Throwable exception) {
        mBody = body;
        mException = exception;
    }

    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }
}
