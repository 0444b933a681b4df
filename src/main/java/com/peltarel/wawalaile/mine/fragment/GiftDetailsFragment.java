/*
 * Shows a gift's HTML description in a WebView, taking the data from the host activity. The cast
 * means the fragment must be attached to GiftDetailsActivity.
 */
package com.peltarel.wawalaile.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.mine.activity.GiftDetailsActivity;
import com.peltarel.wawalaile.mine.bean.GiftDetailsBean;

public class GiftDetailsFragment extends BaseFragment {

    private GiftDetailsBean.DataBean mGiftDetailsBean;
    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_details;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGiftDetailsBean = ((GiftDetailsActivity)getActivity()).getGiftBean();
        WebSettings mWebSettings = mWebView.getSettings();
        // Single-column layout with a wide viewport and overview mode makes the page fit the
        // WebView's width.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        // The content string is loaded as UTF-8 HTML with no base URL and no history URL.
        mWebView.loadDataWithBaseURL(null,mGiftDetailsBean.content, "text/html", "utf-8", null);
    }
}
