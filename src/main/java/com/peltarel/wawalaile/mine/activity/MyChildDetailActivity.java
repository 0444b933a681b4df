/*
 * Shows the details of one doll, identified by the "w_id" intent extra. onCreate wires the back
 * button, then initData requests the detail, and the single success callback fills every view. Two
 * switches run in order. The first, on is_receive, decides whether the sender section appears and
 * which number is shown. The second, on status, sets the status label and its color and decides
 * which remark, express and give-to rows are visible, so it can override the first.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.MyChildDetailBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

/**
 * 我的娃娃屋单品详情
 */

public class MyChildDetailActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.number)
    TextView mNumber;
    @BindView(R.id.num)
    TextView mNum;
    @BindView(R.id.getGame)
    TextView mGetGame;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.childImg)
    ImageView mChildImg;
    @BindView(R.id.childName)
    TextView mChildName;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.ID)
    TextView mID;
    @BindView(R.id.giveToItem)
    RelativeLayout mGiveToItem;
    @BindView(R.id.giveToLine)
    ImageView mGiveToLine;
    @BindView(R.id.give_say)
    TextView mGiveSay;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.mailsay)
    TextView mMailsay;
    @BindView(R.id.remark)
    RelativeLayout mRemark;
    @BindView(R.id.is_give)
    ImageView mIsGive;
    @BindView(R.id.getotherinfo)
    LinearLayout mGetotherinfo;
    @BindView(R.id.remark_line)
    ImageView mRemarkLine;
    @BindView(R.id.send_company)
    TextView mSendCompany;
    @BindView(R.id.send_number)
    TextView mSendNumber;
    @BindView(R.id.express)
    LinearLayout mExpress;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_child_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);

        initData();
    }

    private void initData() {
        // The extra is not checked; whatever it holds, including null, goes straight into the
        // request.
        String w_id = getIntent().getStringExtra("w_id");

        Log.i("devlog", "1111111111111111   " + w_id);

        MineNetWorkHttp.get().getChildDetail(w_id, new HttpProtocol.Callback<MyChildDetailBean>() {
            @Override
            public void onSuccess(MyChildDetailBean myChildDetailBean) {
                //赠送
                switch (myChildDetailBean.data.is_receive) {
                    // "0" hides the giver's avatar, name, ID and message and shows this record's
                    // own id; any other value shows them and uses old_id as the number instead.
                    case "0":
                        mIsGive.setVisibility(View.GONE);
                        mNumber.setText(myChildDetailBean.data.id);
                        mGetotherinfo.setVisibility(View.GONE);
                        mGetGame.setText(getString(R.string.wawa_detail_txt_1));
                        mGiveToItem.setVisibility(View.GONE);
                        mGiveToLine.setVisibility(View.GONE);
                        break;
                    default:
                        mIsGive.setVisibility(View.VISIBLE);
                        mNumber.setText(myChildDetailBean.data.old_id);
                        mGetotherinfo.setVisibility(View.VISIBLE);
                        GlideUtil.loadCircleImg(MyChildDetailActivity.this, myChildDetailBean.data.source.avatar_thumb, mImg);
                        mName.setText(myChildDetailBean.data.source.user_nicename);
                        mID.setText("(ID:" + myChildDetailBean.data.source.uid + ")");
                        // An empty or null message shows the "no" string rather than leaving the
                        // line blank.
                        if (TextUtils.isEmpty(myChildDetailBean.data.msg)) {
                            mGiveSay.setText(getString(R.string.no));
                        } else {
                            mGiveSay.setText(myChildDetailBean.data.msg);
                        }
                        mGiveToItem.setVisibility(View.VISIBLE);
                        mGiveToLine.setVisibility(View.VISIBLE);
                        break;
                }
                //娃娃信息
                GlideUtil.loadImg(MyChildDetailActivity.this, myChildDetailBean.data.gifticon, mChildImg);
                mChildName.setText(myChildDetailBean.data.giftname);
                mTime.setText(formatTime(myChildDetailBean.data.ctime));
                mNum.setText(String.valueOf(myChildDetailBean.data.nums));
                //物品状态
                switch (myChildDetailBean.data.status) {
                    // "0" hides the remark, its divider and the express block; "1" shows only the
                    // remark; "2" and "5" show both remark and express; "3" hides both but shows
                    // the give-to row and its message. Any other value leaves these views as the
                    // earlier switch or the layout left them.
                    case "0":
                        mStatus.setText(getString(R.string.tv_my_gift_3));
                        mStatus.setTextColor(getResources().getColor(R.color.saving));
                        mRemark.setVisibility(View.GONE);
                        mRemarkLine.setVisibility(View.GONE);
                        mExpress.setVisibility(View.GONE);
                        break;
                    case "1":
                        mStatus.setText(getString(R.string.tv_my_gift_4));
                        mStatus.setTextColor(getResources().getColor(R.color.btn_pink));
                        mMailsay.setText(myChildDetailBean.data.remarks);
                        mRemark.setVisibility(View.VISIBLE);
                        mRemarkLine.setVisibility(View.VISIBLE);
                        mExpress.setVisibility(View.GONE);
                        break;
                    case "2":
                        mStatus.setText(getString(R.string.tv_my_gift_5));
                        mStatus.setTextColor(getResources().getColor(R.color.sended));
                        mMailsay.setText(myChildDetailBean.data.remarks);
                        mRemark.setVisibility(View.VISIBLE);
                        mRemarkLine.setVisibility(View.VISIBLE);
                        mExpress.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        mStatus.setText(getString(R.string.text14));
                        mStatus.setTextColor(getResources().getColor(R.color.color_999));
                        mRemark.setVisibility(View.GONE);
                        mRemarkLine.setVisibility(View.GONE);
                        mExpress.setVisibility(View.GONE);
                        // This runs after the is_receive switch, so for status "3" the give-to row
                        // is shown even when an is_receive of "0" hid it.
                        mGiveToItem.setVisibility(View.VISIBLE);
                        mGiveToLine.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(myChildDetailBean.data.msg)){
                            mGiveSay.setText(getString(R.string.no));
                        }else {
                            mGiveSay.setText(myChildDetailBean.data.msg);
                        }
                        break;
                    case "5":
                        mStatus.setText(getString(R.string.yishouhuo));
                        mStatus.setTextColor(getResources().getColor(R.color.color_999));
                        mMailsay.setText(myChildDetailBean.data.remarks);
                        mRemark.setVisibility(View.VISIBLE);
                        mRemarkLine.setVisibility(View.VISIBLE);
                        mExpress.setVisibility(View.VISIBLE);
                        break;
                }
                // The courier and tracking number are set for every status, but they are only seen
                // when the express block is visible, as for "2" and "5".
                mSendCompany.setText(myChildDetailBean.data.express);
                mSendNumber.setText(myChildDetailBean.data.ex_num);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // On failure only the server message is toasted, and the screen keeps its layout
                // defaults.
                showToast(e.getMessage());
            }
        });
    }
}
