/*
 * Entry screen that routes the user on launch. On first start it hands off to the guide page.
 * Otherwise LoginHelper.checkLogin, given SPLASH_TIME, reports whether login is needed. The user
 * then goes straight to HomeActivity, or stale sessions are cleared and login buttons appear, the
 * email one only when the server allows it. The static onLoginSuccess is the shared final step,
 * also called by MailLoginActivity: it stores the token and user info, uploads the push token, and
 * opens the invitation or home screen in a fresh task.
 */
package com.peltarel.wawalaile.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.PrefUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.login.bean.WelcomeLoginBean;
import com.peltarel.wawalaile.mine.AppConstant;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.utils.helper.LoginHelper;
import com.peltarel.wawalaile.utils.helper.PushHelper;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 启动页和登录入口: 首次启动进引导页, 已登录进首页, 否则显示登录按钮
 */
public class WelcomeLoginActivity extends BaseActivity {

    // 微信开放平台 appId(占位)
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    // 启动页最少显示的时间
    private static final long SPLASH_TIME = 1000;

    @BindView(R.id.layout_login)
    LinearLayout mLayoutLogin;
    @BindView(R.id.btn_wechat_login)
    Button mBtnWechatLogin;
    @BindView(R.id.btn_mail_login)
    Button mBtnMailLogin;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_welcome_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as true, so it counts as the first launch.
        if (PrefUtil.getDefault().getBoolean(AppConstant.KEY_FIRST_START, true)) {
            startActivity(GuidePageActivity.class);
            // finish plus return keep this screen off the back stack and skip the login check
            // entirely.
            finish();
            return;
        }

        new LoginHelper(this).checkLogin(SPLASH_TIME, new LoginHelper.CheckLoginCallback() {
            @Override
            public void notNeedLogin() {
                startActivity(HomeActivity.class);
                finish();
            }

            @Override
            public void needLogin(boolean hasToken) {
                // IM logout runs on every need-login result; stored user data is cleared only when
                // a token existed.
                TXLoginMgr.getInstance().logout();
                if (hasToken) {
                    UserHelper.get().logout();
                }
                showLoginButtons();
            }
        });
    }

    private void showLoginButtons() {
        mLayoutLogin.setVisibility(View.VISIBLE);
        // The server decides the email button's visibility; on failure the button keeps its layout
        // default and a toast shows the error.
        LoginNetWorkHttp.get().getEmailStatus(new HttpProtocol.Callback<WelcomeLoginBean>() {
            @Override
            public void onSuccess(WelcomeLoginBean welcomeLoginBean) {
                // Shown only for email_status 1; null data or any other value hides the button.
                boolean show = welcomeLoginBean.data != null && welcomeLoginBean.data.email_status == 1;
                mBtnMailLogin.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showOneToast(e.getMessage());
            }
        });
    }

    @OnClick({R.id.btn_wechat_login, R.id.btn_mail_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_wechat_login:
                wechatLogin();
                break;
            case R.id.btn_mail_login:
                startActivity(MailLoginActivity.class);
                break;
        }
    }

    /**
     * 微信授权登录
     */
    private void wechatLogin() {
        // The third argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        // When the app is not installed, no auth request is sent.
        if (!api.isWXAppInstalled()) {
            showOneToast(R.string.home_wechat_not_installed);
            return;
        }
        // The app id is registered with the SDK before sendReq.
        api.registerApp(WECHAT_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wawa_login";
        // sendReq only hands the request off; this method does not receive the result.
        api.sendReq(req);
    }

    /**
     * 登录成功(服务器和IM都已登录): 保存用户信息, 上报推送token, 进入邀请码页或首页
     */
    public static void onLoginSuccess(BaseActivity activity, LoginBean loginBean) {
        // Expects loginBean.data to be non-null.
        UserHelper.get().saveToken(loginBean.data.token);
        UserHelper.get().saveUserInfo(loginBean);
        PushHelper.get().uploadDeviceTokenAndAliasOnIO();

        // The invitation page opens only when invites are enabled, getIsCode() is not "1", and the
        // skip flag is unset. For example, invites enabled, getIsCode() "0" and no skip flag lead
        // to InvitationActivity; any failing condition leads to HomeActivity.
        boolean showInvite = UserHelper.get().isInviteEnable()
                && !"1".equals(UserHelper.get().getIsCode())
                && !PrefUtil.getDefault().getBoolean(AppConstant.KEY_NO_NEED_SHOW_INVITE_CODE, false);
        Intent intent = new Intent(activity, showInvite ? InvitationActivity.class : HomeActivity.class);
        // NEW_TASK|CLEAR_TASK wipes the back stack, welcome and mail login screens included, so
        // Back cannot return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
