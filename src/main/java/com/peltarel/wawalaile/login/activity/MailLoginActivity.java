/*
 * Screen that switches between an email login form and an email registration form in one layout.
 * Both paths check input locally, then pass a server LoginBean to imLogin. imLogin chains the IM
 * login and hands the combined result to WelcomeLoginActivity.onLoginSuccess. Registration first
 * requests a code by email, which starts a 60-second countdown on the get-code button. Waiting
 * dialogs are shown before network work and closed in each callback.
 */
package com.peltarel.wawalaile.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.widget.MyCountDownTimer;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 邮箱登录, 以及邮箱注册
 */
public class MailLoginActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    // 登录
    @BindView(R.id.layout_login)
    LinearLayout mLayoutLogin;
    @BindView(R.id.mail)
    EditText mMail;
    @BindView(R.id.password)
    EditText mPassword;

    // 注册
    @BindView(R.id.layout_register)
    LinearLayout mLayoutRegister;
    @BindView(R.id.reg_mail)
    EditText mRegMail;
    @BindView(R.id.reg_code)
    EditText mRegCode;
    @BindView(R.id.getCode)
    TextView mGetCode;
    @BindView(R.id.reg_password)
    EditText mRegPassword;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_mail_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // Starts in login mode; this call also sets the title text to match.
        showRegister(false);
    }

    @OnClick({R.id.login, R.id.forget_pwd, R.id.to_register, R.id.getCode, R.id.register, R.id.to_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.forget_pwd:
                startActivity(ForgetPwdActivity.class);
                break;
            case R.id.to_register:
                showRegister(true);
                break;
            case R.id.to_login:
                showRegister(false);
                break;
            case R.id.getCode:
                getCode();
                break;
            case R.id.register:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Both form containers are switched together, so exactly one is visible, and the title
     * follows.
     */
    private void showRegister(boolean register) {
        mLayoutRegister.setVisibility(register ? View.VISIBLE : View.GONE);
        mLayoutLogin.setVisibility(register ? View.GONE : View.VISIBLE);
        mTitleBar.titleText.setText(register ? R.string.home_mail_register : R.string.home_mail_login);
    }

    private void login() {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        String mail = mMail.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (mail.isEmpty()) {
            showToast(getString(R.string.toast_txt_3));
        } else if (mail.length() < 6) {
            showToast(getString(R.string.toast_txt_0));
        } else if (password.isEmpty()) {
            showToast(getString(R.string.toast_txt_4));
        } else {
            // Only the server request subscribes on io; imLogin then moves results to the main
            // thread.
            imLogin(LoginNetWorkHttp.get().rxMailLogin(mail, password).subscribeOn(Schedulers.io()));
        }
    }

    private void getCode() {
        String mail = mRegMail.getText().toString().trim();
        if (mail.length() == 0) {
            showToast(getString(R.string.toast_txt_1));
        } else if (mail.length() < 6) {
            showToast(getString(R.string.toast_txt_0));
        } else {
            showWaitingDialog(getString(R.string.toast_txt_2), true);
            LoginNetWorkHttp.get().getCode(mail, 1, new HttpProtocol.Callback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    // A 60000 ms total with 1000 ms steps gives a 60-step countdown on the
                    // get-code button.
                    new MyCountDownTimer(mGetCode, 60000, 1000);
                    showToast(baseBean.msg);
                    dismissWaitingDialog();
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                    showToast(e.getMessage());
                    dismissWaitingDialog();
                }
            });
        }
    }

    private void register() {
        String mail = mRegMail.getText().toString().trim();
        String password = mRegPassword.getText().toString();
        String code = mRegCode.getText().toString().trim();
        // Checks run in form order and stop at the first failure, so each tap shows at most one
        // toast.
        if (mail.isEmpty()) {
            showToast(getString(R.string.toast_txt_3));
        } else if (mail.length() < 6) {
            showToast(getString(R.string.toast_txt_0));
        } else if (password.isEmpty()) {
            showToast(getString(R.string.toast_txt_4));
        } else if (code.isEmpty()) {
            showToast(getString(R.string.toast_txt_5));
        } else {
            // No waiting dialog covers this request; the one in imLogin appears only after
            // registration succeeds.
            LoginNetWorkHttp.get().mailRegist(mail, password, code, new HttpProtocol.Callback<LoginBean>() {
                @Override
                public void onSuccess(LoginBean loginBean) {
                    // 注册成功即登录
                    imLogin(Observable.just(loginBean));
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                    showToast(e.getMessage());
                }
            });
        }
    }

    /**
     * 服务器登录后再登录IM, 都成功才算登录
     */
    private void imLogin(Observable<LoginBean> serverLogin) {
        showWaitingDialog(R.string.home_logging_in, false);
        // Chain order: server login, then IM login, then unbinding at DESTROY, then delivery on
        // the main thread, with the dialog closed in doFinally.
        serverLogin
                .flatMap(new Function<LoginBean, ObservableSource<LoginBean>>() {
                    @Override
                    public ObservableSource<LoginBean> apply(LoginBean loginBean) throws Exception {
                        // The IM login starts only after the server login emits and is given its
                        // LoginBean; an error from either step reaches onFailure.
                        return LoginNetWorkHttp.get().rxImLogin(loginBean);
                    }
                })
                .compose(this.<LoginBean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on success, on error and on disposal at DESTROY, so the dialog
                        // never stays open.
                        dismissWaitingDialog();
                    }
                })
                .subscribe(new SuccessFailureAction<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        // Reached only after both the server login and the IM login succeed.
                        WelcomeLoginActivity.onLoginSuccess(MailLoginActivity.this, loginBean);
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {
                        showOneToast(e.getMessage());
                    }
                });
    }
}
