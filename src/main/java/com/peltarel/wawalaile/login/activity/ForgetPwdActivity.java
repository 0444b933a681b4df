/*
 * Password reset form with three actions. getCode validates the e-mail field, asks
 * LoginNetWorkHttp for a code with type 2, and starts a 60-second countdown on the get-code text
 * once the server accepts. islook toggles whether the new password is visible. sure checks all
 * three fields, calls forgetPwd, and on success opens FinishPwdActivity and finishes. Failures
 * from either request are shown as a toast with the exception message.
 */
package com.peltarel.wawalaile.login.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.widget.MyCountDownTimer;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;

public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.mail)
    EditText mMail;

    @BindView(R.id.getCode)
    TextView mGetCode;

    @BindView(R.id.new_password)
    EditText mNewPassword;

    @BindView(R.id.islook)
    ImageView mIslook;

    @BindView(R.id.code)
    EditText mCode;

    @BindView(R.id.sure)
    Button mSure;
    /**
     * Starts true, so the first tap on islook reveals the password; each tap flips it together
     * with the transformation and the icon's selected state.
     */
    private boolean mPasswordHidden = true;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
    }

    @OnClick({R.id.getCode, R.id.islook, R.id.sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCode:
                if (mMail.getText().toString().length() == 0) {
                    showToast(getString(R.string.toast_txt_1));
                } else if (mMail.getText().toString().length() < 6) {
                    showToast(getString(R.string.toast_txt_0));
                } else {
                    String mail = mMail.getText().toString();
                    // Both callbacks dismiss this dialog, so it closes whether the request
                    // succeeds or fails.
                    showWaitingDialog(getString(R.string.toast_txt_2), true);

                    LoginNetWorkHttp.get().getCode(mail, 2, new HttpProtocol.Callback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean msgBean) {
                            // The countdown is created only on success, so a failed request leaves
                            // mGetCode untouched; MyCountDownTimer receives 60000 ms in total and
                            // a 1000 ms step.
                            MyCountDownTimer myCountDownTimer = new MyCountDownTimer(mGetCode, 60000, 1000);
                            myCountDownTimer.start();
                            showToast(msgBean.msg);
                            dismissWaitingDialog();
                        }

                        @Override
                        public void onFailed(int code, ErrorMsgException e) {
                            showToast(e.getMessage());
                            dismissWaitingDialog();
                        }
                    });
                }
                break;
            case R.id.islook:
                if (mPasswordHidden) {
                    // Plain text while revealed; the icon's selected state is the inverse of
                    // mPasswordHidden.
                    mNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIslook.setSelected(true);
                    mPasswordHidden = false;
                } else {

                    mNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIslook.setSelected(false);
                    mPasswordHidden = true;
                }
                break;
            case R.id.sure:
                String mail = mMail.getText().toString();
                String password = mNewPassword.getText().toString();
                String code = mCode.getText().toString();
                // Rules run in the order mail, password, code, then mail length, and only the
                // first one that fails is shown. For example, an empty password with a 4-character
                // mail shows toast_txt_4, not toast_txt_0.
                if (mail.isEmpty()) {
                    showToast(getString(R.string.toast_txt_3));
                } else if (password.isEmpty()) {
                    showToast(getString(R.string.toast_txt_4));
                } else if (code.isEmpty()) {
                    showToast(getString(R.string.toast_txt_5));
                } else if (mail.length() < 6) {
                    showToast(getString(R.string.toast_txt_0));
                } else {
                    // No waiting dialog is shown for this request; on failure the form keeps its
                    // input, so the user can retry.
                    LoginNetWorkHttp.get().forgetPwd(mail, password, code, new HttpProtocol.Callback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            // The form finishes after opening the confirmation, so back from there
                            // does not return to it.
                            startActivity(FinishPwdActivity.class);
                            finish();
                        }

                        @Override
                        public void onFailed(int code, ErrorMsgException e) {
                            showToast(e.getMessage());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
