/*
 * Shows the signed-in user's profile menu. On creation it fills in the version label, then starts
 * three independent loads, each writing its views on the main thread: user info through a callback
 * request, reward texts through an Rx request, and the image cache size read on an io thread. Many
 * rows open other screens with request code 1, and any result for code 1 reloads user info. The
 * rating row uses request code 2 with mAppCommentStartTime, so a return more than ten seconds
 * after opening the store claims a comment reward once and then reloads user and reward info.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.ResUtil;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.App;
import com.peltarel.wawalaile.login.activity.InvitationActivity;
import com.peltarel.wawalaile.mine.bean.GetInfoBean;
import com.peltarel.wawalaile.mine.bean.RewardInfoBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.peltarel.wawalaile.utils.GlideCacheUtil;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MineActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.message_num)
    ImageView mMessageNum;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.sex)
    ImageView mSex;
    @BindView(R.id.ID)
    TextView mID;
    @BindView(R.id.nameorid)
    RelativeLayout mNameorid;
    @BindView(R.id.myCoins)
    TextView mMyCoins;
    @BindView(R.id.myCoins_item)
    RelativeLayout mMyCoinsItem;
    @BindView(R.id.myPresent)
    RelativeLayout mMyPresent;
    @BindView(R.id.myBill)
    RelativeLayout mMyBill;
    @BindView(R.id.myInvitation)
    RelativeLayout mMyInvitation;
    @BindView(R.id.myChild)
    RelativeLayout mMyChild;
    @BindView(R.id.feedback)
    RelativeLayout mFeedback;
    @BindView(R.id.Address)
    RelativeLayout mAddress;
    @BindView(R.id.setting)
    RelativeLayout mSetting;
    @BindView(R.id.present_number)
    TextView mPresentNumber;
    @BindView(R.id.bill_number)
    TextView mBillNumber;
    @BindView(R.id.inputInvitation)
    RelativeLayout mInputInvitation;
    @BindView(R.id.appVersion)
    TextView mAppVersion;
    @BindView(R.id.app_cache)
    TextView mAppCache;
    @BindView(R.id.reward_invite_friend)
    TextView mRewardInviteFriend;
    @BindView(R.id.reward_app_comment)
    TextView mRewardAppComment;

    /**
     * Stays -1 until goToAppComment opens the store in reward mode. onActivityResult claims only
     * when it is positive, and it sets it back to -1 before the request, so one store visit can
     * claim at most once even if the request fails.
     */
    private long mAppCommentStartTime = -1;//开启应用商店计时

    @Override
    protected int getLayoutID() {
        return R.layout.activity_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // Messages open with request code 1, so coming back reloads user info and with it the
        // unread badge.
        mTitleBar.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(MyMessageActivity.class, 1);
            }
        });

        // If the lookup throws, the label keeps the text from the layout.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mAppVersion.setText(ResUtil.getString(R.string.app_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // These calls do not wait on each other, so the views may fill in any order.
        getUserInfo();
        getRewardInfo();
        getAppCacheSize();
    }

    /**
     * 获取app缓存大小
     */
    private void getAppCacheSize() {
        // Reads the size on an io thread and posts the string to mAppCache on the main thread.
        // clearAppCache calls this again after clearing so the label shows the new size.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    e.onNext(GlideCacheUtil.getInstance().getCacheSize(App.getInstance()));
                } catch (Throwable t) {
                    e.onError(t);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mAppCache.setText(s);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Requests info for the current user id. On success it updates the unread badge, avatar,
        // sex icon, name, ID and coin count. On failure it only shows the server message, so the
        // old values stay.
        MineNetWorkHttp.get().getInfo(UserHelper.get().getId(), new HttpProtocol.Callback<GetInfoBean>() {

            @Override
            public void onSuccess(GetInfoBean getInfoBean) {
                // Zero unread hides the badge, and any other count shows it.
                if (getInfoBean.data.noread == 0) {
                    mMessageNum.setVisibility(View.GONE);
                } else {
                    mMessageNum.setVisibility(View.VISIBLE);
                }
                GetInfoBean.DataBean data = getInfoBean.data;
                LogPlus.e(data.avatar);
                // Shows the default avatar while loading, with no fade animation and with disk
                // caching of every kind. The custom target sets the drawable straight on mImage.
                Glide.with(getActivity())
                        .load(data.avatar)
                        .placeholder(R.drawable.default_avatar)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new ImageViewTarget<GlideDrawable>(mImage) {
                            @Override
                            protected void setResource(GlideDrawable resource) {
                                mImage.setImageDrawable(resource);
                            }
                        });

                //用户的性别，1男 2女

                switch (data.sex) {
                    // Sex arrives as a string. "0" and any value not listed here leave mSex
                    // unchanged, so a reload never clears an icon set earlier.
                    case "0":
                        break;
                    case "1":
                        mSex.setImageResource(R.mipmap.ic_man_02);
                        break;
                    case "2":
                        mSex.setImageResource(R.mipmap.ic_lady_02);
                        break;
                }
                mName.setText(data.user_nicename);
                // For example, id 1024 shows as "ID:1024".
                mID.setText("ID:" + data.id);
                mMyCoins.setText(data.coin);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 获取奖励信息
     */
    private void getRewardInfo() {
        // Fills the two reward labels. The rating label also decides how goToAppComment behaves:
        // when it is empty, the store opens without reward tracking. Failures are ignored, so the
        // labels keep their earlier text.
        MineNetWorkHttp.get().rxRewardInfo(UserHelper.get().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessFailureAction<RewardInfoBean>() {
                    @Override
                    public void onSuccess(RewardInfoBean rewardInfoBean) {
                        mRewardInviteFriend.setText(rewardInfoBean.data.inputCodeText);
                        mRewardAppComment.setText(rewardInfoBean.data.rateAppText);
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {
                        // do nothing
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from each screen opened with that code, and user info reloads whatever the
        // resultCode is.
        if (requestCode == 1) {
            getUserInfo();
        } else if (requestCode == 2) {
            // For example, the store opens at 100000 ms. A return at 112000 gives 12000, which is
            // more than 10000, so a claim is made. A return at 105000 gives 5000, so nothing
            // happens.
            if (mAppCommentStartTime > 0 && System.currentTimeMillis() - mAppCommentStartTime > TimeUnit.SECONDS.toMillis(10)) {
                mAppCommentStartTime = -1;
                MineNetWorkHttp.get().rxAppCommentReward(UserHelper.get().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SuccessFailureAction<RewardInfoBean>() {
                            @Override
                            public void onSuccess(RewardInfoBean rewardInfoBean) {
                                // A reward counts only when the granted amount is positive. Then
                                // the HTML-formatted amount is shown in a toast, and both user and
                                // reward info reload so the coin count and labels update.
                                if (rewardInfoBean.data.rate_app_wawabi > 0) {
                                    Toast.makeText(getActivity(), CommonUtil.fromHtml(ResUtil.getString(R.string.app_comment_success, rewardInfoBean.data.rate_app_wawabi)), Toast.LENGTH_SHORT).show();
                                    getUserInfo();
                                    getRewardInfo();
                                }
                            }

                            @Override
                            public void onFailure(ErrorMsgException e) {
                                showToast(e.getMessage());
                            }
                        });
            }
        }
    }

    @OnClick({R.id.image, R.id.nameorid, R.id.myCoins_item, R.id.myPresent, R.id.myBill, R.id.myInvitation, R.id.myChild,
            R.id.feedback, R.id.Address, R.id.setting, R.id.history, R.id.commonQuestion, R.id.inputInvitation, R.id.userAgreementLy,
            R.id.clearCache, R.id.appComment})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.image:
                // Tapping the avatar or the name/ID block both open the same info screen with code
                // 1.
                startActivityForResult(MyInformaticaActivity.class, 1);
                break;
            case R.id.nameorid:
                startActivityForResult(MyInformaticaActivity.class, 1);
                break;
            case R.id.myCoins_item:
                startActivityForResult(CoinsMallActivity.class, 1);
                break;
            case R.id.myBill:
                startActivityForResult(MyBillsActivity.class, 1);
                break;
            case R.id.myInvitation:
                // 我的邀请码
                startActivityForResult(InvitationCodeActivity.class, 1);
                break;
            case R.id.inputInvitation:
                // 点击这个则为填写邀请码
                startActivityForResult(InvitationActivity.class, 1);
                break;
            case R.id.myChild:
                startActivityForResult(MyChildActivity.class, 1);
                break;
            case R.id.feedback:
                startActivity(SuggestionFeedbackActivity.class);
                break;
            case R.id.Address:
                startActivity(AddressListActivity.class);
                break;
            case R.id.setting:
                startActivity(SystemSettingActivity.class);
                break;
            case R.id.history:
                startActivity(GameRecordActivity.class);
                break;

            case R.id.myPresent:
                startActivityForResult(MyGiftActivity.class, 1);
                break;
            case R.id.commonQuestion:
                // FAQ and user agreement open the same web screen and differ only in the WEB_FLAG
                // extra.
                Intent commonQuestionIntent = new Intent(this, WebViewActivity.class);
                commonQuestionIntent.putExtra(WebViewActivity.WEB_FLAG, WebViewActivity.FAQ);
                startActivity(commonQuestionIntent);
                break;
            case R.id.userAgreementLy:
                Intent userAgreementIntent = new Intent(this, WebViewActivity.class);
                userAgreementIntent.putExtra(WebViewActivity.WEB_FLAG, WebViewActivity.USER_AGREEMENT);
                startActivity(userAgreementIntent);
                break;
            case R.id.clearCache:
                // 点击则为清除缓存
                clearAppCache();
                break;
            case R.id.appComment:
                goToAppComment();
                break;

        }
    }

    private void clearAppCache() {
        // Clears the image cache on an io thread. The waiting dialog is shown when the
        // subscription starts and dismissed in doFinally, which runs on success and on error.
        // Success shows a toast and then reads the size again.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    GlideCacheUtil.getInstance().clearImageAllCache(App.getInstance());
                    e.onNext(true);
                } catch (Throwable t) {
                    e.onError(t);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showWaitingDialog(R.string.clearing_cache, false);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissWaitingDialog();
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                showOneToast(R.string.clear_cache_success);
                getAppCacheSize();
            }
        });
    }

    private void goToAppComment() {
        // Builds a market details link for this app's own package. Nothing happens when no
        // installed activity can handle it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (goToMarket.resolveActivity(getPackageManager()) != null) {
            if (TextUtils.isEmpty(mRewardAppComment.getText())) {
                // No reward text means no reward is tracked, so the chooser opens as a new task
                // without a result code or a start time.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(goToMarket, ResUtil.getString(R.string.app_name)));
            } else {
                // Records when the store was opened and uses code 2, so onActivityResult can
                // measure how long the user was away.
                mAppCommentStartTime = System.currentTimeMillis();
                startActivityForResult(Intent.createChooser(goToMarket, ResUtil.getString(R.string.app_name)), 2);
            }
        }
    }
}
