/*
 * Sends a feedback message and a contact string to the server, together with the OS release, the
 * app's versionCode and the device model. Both text fields must be non-empty before anything is
 * sent. A waiting dialog covers the request; success shows text65 and closes the screen, and
 * failure keeps it open so the user can retry.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class SuggestionFeedbackActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_suggestion_freedbackl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        comment();
    }

    /**
     * Reads all values before checking them. getPackageInfo for the app's own package declares the
     * checked NameNotFoundException, which is caught around the whole body, so if it is thrown
     * nothing is sent and no toast appears.
     */
    private void comment() {
        try {
            String Content = mEtContent.getText().toString();
            String contact = mEtPhone.getText().toString();
            String version = Build.VERSION.RELEASE;
            int appversion = SuggestionFeedbackActivity.this.getPackageManager().getPackageInfo(SuggestionFeedbackActivity.this.getPackageName(), 0).versionCode;
            String model = Build.MODEL;//型号名称
            // The fields are not trimmed, so an entry of only spaces passes this check.
            if (!TextUtils.isEmpty(Content) && !TextUtils.isEmpty(contact)) {
                showWaitingDialog(getString(R.string.wait), false);
                MineNetWorkHttp.get().commentIdea(Content, contact, version, appversion, model, new HttpProtocol.Callback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        dismissWaitingDialog();
                        showToast(getString(R.string.text65));
                        finish();
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        // The waiting dialog is dismissed in both callbacks, so it never outlives
                        // the request.
                        showToast(e.getMessage());
                        dismissWaitingDialog();
                    }
                });
            } else {
                showToast(getString(R.string.text66));
            }

        } catch (
                PackageManager.NameNotFoundException e)

        {
            e.printStackTrace();
        }
    }
}
