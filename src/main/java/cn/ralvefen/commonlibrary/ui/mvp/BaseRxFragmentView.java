/*
 * Fragment view contract that combines BaseActivityView's toast, dialog and Activity methods with
 * an RxLifecycle provider keyed by FragmentEvent, so presenters can tie Rx streams to the
 * fragment's lifecycle. The overrides repeat the inherited signatures unchanged.
 */
package cn.ralvefen.commonlibrary.ui.mvp;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * fragment mvp view
 *
 */

public interface BaseRxFragmentView extends BaseActivityView, LifecycleProvider<FragmentEvent> {
    @Override
    void showToast(String msg);

    @Override
    void showToast(int resId);

    @Override
    void showOneToast(String msg);

    @Override
    void showOneToast(int resId);

    @Override
    void showWaitingDialog(String msg, boolean cancelable);

    @Override
    void showWaitingDialog(int msgResId, boolean cancelable);

    @Override
    void dismissWaitingDialog();

    @Override
    Activity getActivity();
}
