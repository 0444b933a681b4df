/*
 * Invitation-code screen with an option to skip. The title bar's right text stores
 * KEY_NO_NEED_SHOW_INVITE_CODE as true and opens HomeActivity. The next button sends the entered
 * code through exchangeTwoNumber and opens HomeActivity on success. Back is intercepted: a first
 * press shows a toast, and a second press within 500 ms finishes the activity, after which
 * onDestroy ends the process.
 */
package com.peltarel.wawalaile.login.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.PrefUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.mine.AppConstant;

public class InvitationActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.num)
    EditText mNumber;
    /**
     * Set only by the double-back path in exit(); onDestroy reads it after super.onDestroy has run
     * and then calls System.exit(0).
     */
    private boolean mForceExit;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForceExit = false;

        mTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping writes this flag, whereas a successful code exchange does not.
                PrefUtil.getDefault().putBoolean(AppConstant.KEY_NO_NEED_SHOW_INVITE_CODE, true).apply();
                startActivity(HomeActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mForceExit) {
            System.exit(0);
        }
    }

    @OnClick(R.id.next)
    public void onViewClicked() {
        String code = mNumber.getText().toString();
        // Only emptiness is checked locally; any other text is sent, and server rejections arrive
        // through onFailed as a toast.
        if (code.isEmpty()) {
            showToast(getString(R.string.text50));
        } else {
            LoginNetWorkHttp.get().exchangeTwoNumber(code, new HttpProtocol.Callback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    showToast(getString(R.string.toast_txt_11));

                    startActivity(HomeActivity.class);
                    finish();
                }

                @Override
                public void onFailed(int code, ErrorMsgException e) {
                    showToast(e.getMessage());
                }
            });
        }
    }

    /**
     * Time of the last back press. Starting at 0 means the first press always shows the toast,
     * since the current time is far more than 500 ms past it.
     */
    private long exittime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default finish does not run; every other key goes
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void exit() {
        // Example: presses at t and t+300 ms exit; presses at t and t+800 ms show the toast again
        // and restart the 500 ms window from the second press.
        if (System.currentTimeMillis() - exittime > 500) {
            showToast(getString(R.string.text49));
            exittime = System.currentTimeMillis();
        } else {
            mForceExit = true;
            finish();
        }
    }
}
