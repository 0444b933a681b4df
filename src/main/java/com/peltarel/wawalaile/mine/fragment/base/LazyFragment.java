/*
 * Base fragment that calls onVisible only once its view exists and it is visible to the user. It
 * checks both conditions when the activity is created and again whenever the visibility hint
 * changes.
 */
package com.peltarel.wawalaile.mine.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltarel.wawalaile.base.fragment.BaseFragment;

/**
 * 懒加载的Fragment: 页面创建好并且对用户可见时才回调onVisible
 * 子类在onCreateView里自己绑定ButterKnife
 */
public abstract class LazyFragment extends BaseFragment {
    private boolean mPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready, so a hint that arrives before creation does not call onVisible.
        mPrepared = true;
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mPrepared) {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that hint changes while the view is gone do not trigger onVisible. It fires
        // again on each later visible hint.
        mPrepared = false;
        super.onDestroyView();
    }

    /**
     * 对用户可见
     */
    protected abstract void onVisible();
}
