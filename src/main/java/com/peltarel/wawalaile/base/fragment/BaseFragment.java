/*
 * Base fragment that inflates the subclass layout, binds ButterKnife views to it, and unbinds them
 * when the view is destroyed. It keeps the host from onAttach and forwards every toast and
 * waiting-dialog call to that host, so the host must be a BaseActivity.
 */
package com.peltarel.wawalaile.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.ralvefen.commonlibrary.ui.mvp.BaseRxFragmentView;

import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment implements BaseRxFragmentView {
    protected Activity mActivity;
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Holds the host from attach onward; before the first attach it is null.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            // Unbinding clears the bound view fields, so they must not be used between
            // onDestroyView and the next onCreateView.
            mUnbinder.unbind();
        }
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(mActivity, clazz));
    }

    private BaseActivity base() {
        // The cast throws ClassCastException when the host is not a BaseActivity.
        return (BaseActivity) mActivity;
    }

    @Override
    public void showToast(String msg) {
        base().showToast(msg);
    }

    @Override
    public void showToast(@StringRes int resId) {
        base().showToast(resId);
    }

    @Override
    public void showOneToast(String msg) {
        base().showOneToast(msg);
    }

    @Override
    public void showOneToast(@StringRes int resId) {
        base().showOneToast(resId);
    }

    @Override
    public void showWaitingDialog(String msg, boolean cancelable) {
        base().showWaitingDialog(msg, cancelable);
    }

    @Override
    public void showWaitingDialog(@StringRes int resId, boolean cancelable) {
        base().showWaitingDialog(resId, cancelable);
    }

    @Override
    public void dismissWaitingDialog() {
        // Only dismissal checks for a host; with none attached, the call does nothing.
        if (mActivity != null) {
            base().dismissWaitingDialog();
        }
    }
}
