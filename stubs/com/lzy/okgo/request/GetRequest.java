/*
 * Stand-in for OkGo 3's com.lzy.okgo.request.GetRequest: an asynchronous GET through OkHttp whose
 * converted result reaches the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest<T> {

    private static final String TAG = "OkGo";

    private final String mUrl;

    public GetRequest(String url) {
        mUrl = url;
    }

    /**
     * Only onSuccess or onError reaches the callback here; OkGo also calls onStart before the
     * request and onFinish after it, and those are never called in this stub.
     */
    public void execute(final Callback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(mUrl).get().build();
        } catch (IllegalArgumentException e) {
            // A malformed url fails like a network error.
            deliverError(callback, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                T body;
                try {
                    body = callback.convertResponse(rawResponse);
                } catch (Throwable t) {
                    deliverError(callback, t);
                    return;
                } finally {
                    rawResponse.close();
                }
                final Response<T> response = new Response<>(body, null);
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response);
                    }
                });
            }
        });
    }

    private void deliverError(final Callback<T> callback, Throwable t) {
        Log.e(TAG, "GET " + mUrl + " failed", t);
        final Response<T> response = new Response<>(null, t);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
            }
        });
    }
}
