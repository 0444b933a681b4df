/*
 * Shows an HTML string from the launch intent in a WebView that fits the page to the screen width.
 * Callers build the intent with newIntent, which stores the text under EXTRA_CONTENT; onCreate
 * reads it back and loads it at once, with no network request made here.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;

public class ExchangeDetailActivity extends BaseActivity {
    @BindView(R.id.web)
    WebView mWeb;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    /**
     * Private key shared only by newIntent and resolveIntent, so the extra has to be set through
     * newIntent.
     */
    private static final String EXTRA_CONTENT = "extra_content";

    private String content;

    /**
     * 获取意图
     */
    public static Intent newIntent(Context mContext, String content) {
        Intent intent = new Intent(mContext, ExchangeDetailActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);

        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_exchange_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.leftExit(this);

        resolveIntent();
        initData();
    }

    private void resolveIntent() {
        if(getIntent() != null ) {

            // Stays null when the extra is absent; initData still loads whatever content holds.
            content = getIntent().getStringExtra(EXTRA_CONTENT);


        }
    }

    /**
     * With a null base URL, relative links or image paths inside content have no origin to resolve
     * against, so the HTML needs absolute URLs.
     */
    private void initData() {
        //获取网页设置实例
        WebSettings mWebSettings = mWeb.getSettings();

        //页面布局适应屏幕宽度
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setUseWideViewPort(true);       //将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //设置加载网页
        mWeb.loadDataWithBaseURL(null, content, "text/html",  "utf-8", null);
    }


}
