/*
 * Operations a presenter calls on its screen: string or resource toasts, a waiting dialog and
 * access to the host Activity.
 */
package cn.ralvefen.commonlibrary.ui.mvp;

import android.app.Activity;

/**
 * activity mvp view
 *
 */

public interface BaseActivityView {
    void showToast(String msg);

    void showToast(int resId);

    void showOneToast(String msg);

    void showOneToast(int resId);

    void showWaitingDialog(String msg, boolean cancelable);

    void showWaitingDialog(int msgResId, boolean cancelable);

    void dismissWaitingDialog();

    Activity getActivity();
}
