/*
 * Base activity that inflates the subclass layout, binds ButterKnife views, and provides toast and
 * waiting-dialog helpers through BaseActivityView. It tracks whether the activity is between
 * onStart and onStop. On destroy it dismisses the dialog and drops every callback posted to the
 * shared handler, so delayed work does not run after the activity is destroyed.
 */
package com.peltarel.wawalaile.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import butterknife.ButterKnife;
import cn.ralvefen.commonlibrary.ui.dialog.WaitingDialog;
import cn.ralvefen.commonlibrary.ui.mvp.BaseActivityView;
import cn.ralvefen.commonlibrary.utils.ToastUtil;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity implements BaseActivityView {
    protected Handler mHandler = new Handler();
    protected boolean mActivityStarted;
    private WaitingDialog mWaitingDialog;

    protected abstract int getLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hook for work that has to happen before setContentView; ButterKnife binding must come
        // after the layout is set, otherwise its view lookups find nothing.
        beforeSetContentView();
        setContentView(getLayoutID());
        ButterKnife.bind(this);
    }

    protected void beforeSetContentView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityStarted = true;
    }

    @Override
    protected void onStop() {
        mActivityStarted = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dismissWaitingDialog();
        // Passing null removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /**
     * 秒级时间戳 → yyyy-MM-dd HH:mm:ss
     */
    public String formatTime(String unixSeconds) {
        // Seconds are multiplied by 1000 to give milliseconds and are printed in the default time
        // zone, so "60" gives the local time one minute after the epoch; non-numeric input throws
        // NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(unixSeconds) * 1000));
    }

    public String getStrings(@StringRes int resId) {
        return getString(resId);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showOneToast(String msg) {
        ToastUtil.showOne(this, msg);
    }

    @Override
    public void showOneToast(@StringRes int resId) {
        ToastUtil.showOne(this, resId);
    }

    @Override
    public void showWaitingDialog(String msg, boolean cancelable) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused, with its message and cancelable flag updated on
        // each call.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
        }
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.setCancelable(cancelable);
        mWaitingDialog.show();
    }

    @Override
    public void showWaitingDialog(@StringRes int resId, boolean cancelable) {
        showWaitingDialog(getString(resId), cancelable);
    }

    @Override
    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
