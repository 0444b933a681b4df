/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.api.HuaweiApiClient. HMS is not on this device, so
 * connect() never succeeds: it reports SERVICE_MISSING to the OnConnectionFailedListener on the
 * main thread, and the client stays disconnected.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {

    /** HMS is not installed. */
    private static final int SERVICE_MISSING = 1;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnecting;

    private HuaweiApiClient(OnConnectionFailedListener failedListener) {
        mFailedListener = failedListener;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void connect() {
        if (mConnecting) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                if (mFailedListener != null) {
                    mFailedListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public interface ConnectionCallbacks {

        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Kept for the caller only: the stand-in never connects, so these are never called.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(mFailedListener);
        }
    }
}
