/*
 * Confirmation screen shown after a password reset. Its back button opens MailLoginActivity and
 * closes this screen, while the title bar's left action is wired with leftExit.
 */
package com.peltarel.wawalaile.login.activity;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;

public class FinishPwdActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.back)
    Button mBack;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_finish_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        // Finishing after starting the login screen keeps this page out of the back stack.
        startActivity(MailLoginActivity.class);
        finish();
    }
}
