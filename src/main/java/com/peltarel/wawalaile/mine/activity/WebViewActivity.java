/*
 * Shows an HTML page fetched from the network, chosen by the string extra stored under WEB_FLAG.
 * onCreate sets the title for the chosen page and requests its content through MineNetWorkHttp. On
 * success the returned HTML string is passed to initEvent, which renders it in the WebView; on
 * failure the error message is shown as a toast. Any other flag value, including a missing extra,
 * sets no title and loads nothing.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.GetFaqBean;
import com.peltarel.wawalaile.mine.bean.UserAgreementBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra key whose value must equal FAQ or USER_AGREEMENT; the checks below call equals
     * on the constants, so a null extra matches neither branch.
     */
    public static String WEB_FLAG = "web_flag";
    // FAQ page
    public static String FAQ = "A";
    // user agreement page
    public static String USER_AGREEMENT = "B";
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after this call, so they must be available once it
        // returns.
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        webView.setBackgroundColor(getResources().getColor(R.color.white));
        String flag = getIntent().getStringExtra(WEB_FLAG);
        if (FAQ.equals(flag)) {
            mTitleBar.titleText.setText(getString(R.string.text71));
            MineNetWorkHttp.get().getFaq(new HttpProtocol.Callback<GetFaqBean>() {
                @Override
                public void onSuccess(GetFaqBean getFaqBean) {
                    initEvent(getFaqBean.data);
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                    showToast(e.getMessage());
                }
            });
        } else if (USER_AGREEMENT.equals(flag)) {
            mTitleBar.titleText.setText(getString(R.string.text72));
            MineNetWorkHttp.get().getAgreement(new HttpProtocol.Callback<UserAgreementBean>() {
                @Override
                public void onSuccess(UserAgreementBean userAgreementBean) {
                    initEvent(userAgreementBean.data);
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                    showToast(e.getMessage());
                }
            });

        }

    }


    public void initEvent(String content) {
        // Null base and history URLs mean the string is rendered as raw UTF-8 HTML with no page of
        // its own to resolve relative links against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
