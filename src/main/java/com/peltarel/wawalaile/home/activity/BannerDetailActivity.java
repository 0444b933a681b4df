/*
 * Shows one home banner item in a WebView. newIntent stores the SlideBean under the extra key
 * "data", and onCreate reads it back from that key. If the bean has a link, the page loads that
 * URL; otherwise it renders the bean's inline HTML.
 */
package com.peltarel.wawalaile.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.bean.HomeHotBean;

public class BannerDetailActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.webView)
    WebView mWebView;

    public static Intent newIntent(Context context, HomeHotBean.DataBean.SlideBean bean) {
        Intent intent = new Intent(context, BannerDetailActivity.class);
        // The key "data" must match the one read by getSerializableExtra in onCreate.
        intent.putExtra("data", bean);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_banner_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.leftExit(this);

        // A plain WebViewClient makes link clicks load inside this WebView instead of opening an
        // external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(true);
        settings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        HomeHotBean.DataBean.SlideBean bean = (HomeHotBean.DataBean.SlideBean) getIntent().getSerializableExtra("data");

        // 没有链接时直接显示富文本内容
        if (TextUtils.isEmpty(bean.slide_url)) {
            // With a null base URL, relative links or resources in slide_content have no page
            // origin to resolve against.
            mWebView.loadDataWithBaseURL(null, bean.slide_content, "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(bean.slide_url);
        }
    }

}
