/*
 * Shows the user's invitation code and invite details, and shares a link built from the code. The
 * code stored in UserHelper is shown at once. A server request may then replace it and fill in the
 * invite count, an HTML notice and the button label. Sharing reads the code back from the text
 * view, so it uses whatever value is on screen at that moment.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.activity.BaseShareActivity;
import com.peltarel.wawalaile.mine.bean.UserCodeBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.peltarel.wawalaile.utils.helper.UserHelper;

/**
 * 我的邀请码: 显示邀请码和邀请说明, 分享邀请链接
 */
public class InvitationCodeActivity extends BaseShareActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_invite_count)
    TextView mTvInviteCount;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.btn_share)
    Button mBtnShare;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_invitation_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // The stored code is shown first, so sharing can still work if the request below fails.
        mTvCode.setText(UserHelper.get().getTwoNumber());
        getCode();
    }

    private void getCode() {
        MineNetWorkHttp.get().getTwoNumber(new HttpProtocol.Callback<UserCodeBean>() {
            @Override
            public void onSuccess(UserCodeBean userCodeBean) {
                UserCodeBean.DataBean data = userCodeBean.data;
                // With no data, the stored code and all the other texts are left as they are.
                if (data == null) {
                    return;
                }
                // An empty num does not wipe out the code already on screen.
                if (!TextUtils.isEmpty(data.num)) {
                    mTvCode.setText(data.num);
                }
                mTvInviteCount.setText(data.str);
                if (data.notice != null) {
                    // The notice is HTML and is turned into styled text before display.
                    mTvNotice.setText(CommonUtil.fromHtml(data.notice));
                }
                if (!TextUtils.isEmpty(data.btn_text)) {
                    mBtnShare.setText(data.btn_text);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    @OnClick(R.id.btn_share)
    public void onViewClicked() {
        // Because the code is read from the view, an empty code makes the click do nothing. For
        // example, a code "ABC" shares SHARE_QR_CODE_PREFIX followed by "ABC".
        String code = mTvCode.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            showShareDialog(Urls.SHARE_QR_CODE_PREFIX + code);
        }
    }
}
