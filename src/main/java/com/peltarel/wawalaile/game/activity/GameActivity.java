/*
 * Hosts a game room screen. It reads the room info and a start flag from the launching Intent,
 * builds a GamePresenter around that info and attaches a GameFragment as the presenter's game
 * view. It then serves as the presenter's ActivityView, showing countdown, result, tip and leave
 * dialogs when asked. Pause, resume, destroy and back events are forwarded to the presenter, and a
 * phone-state listener relays call-state changes to it through a weak reference. Screen-capture
 * consent is requested through requestRecord, and the answer comes back to the stored callback in
 * onActivityResult, so at most one request is pending at a time.
 */
package com.peltarel.wawalaile.game.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.activity.BaseShareActivity;
import com.peltarel.wawalaile.game.GameContract;
import com.peltarel.wawalaile.game.GamePresenter;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.dialog.CountDownDialog;
import com.peltarel.wawalaile.game.fragment.GameFragment;
import com.peltarel.wawalaile.home.widget.CatchFailureDialog;
import com.peltarel.wawalaile.home.widget.CatchSuccessDialog;
import com.peltarel.wawalaile.home.widget.ThrowTipDialog;
import com.peltarel.wawalaile.record.callback.RequestRecordCallback;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import java.lang.ref.WeakReference;

public class GameActivity extends BaseShareActivity implements GameContract.ActivityView {

    /**
     * Request code given to startActivityForResult for the screen-capture consent screen;
     * onActivityResult reacts only to results carrying this code.
     */
    public static final int REQUEST_RECORD = 233;
    private static final String ROOM_ID = "room_id";
    private static final String ROOM_INFO = "room_info";
    private static final String START_GAME = "start_game";

    @BindView(R.id.btn_back)
    ImageButton mBtnBack;
    @BindView(R.id.btn_share)
    ImageButton mBtnShare;
    @BindView(R.id.container_game)
    FrameLayout mContainerGame;

    private GameFragment mGameFragment;

    private GamePresenter mGamePresenter;
    private RoomInfoBean.Info mInfo;
    private CountDownDialog mCountDownDialog;
    private CatchSuccessDialog mCatchSuccessDialog;
    private CatchFailureDialog mCatchFailureDialog;
    private ThrowTipDialog mThrowTipDialog;
    private AlertDialog mLeaveDialog;
    private TelephonyManager mTelephonyManager;
    private TXPhoneStateListener mPhoneListener;
    private MediaProjectionManager mMediaProjectionManager;
    private RequestRecordCallback mRecordCallback;
    /**
     * When true, onCreate schedules tryStartPlay one second after joining the group, so the game
     * starts without the user pressing anything.
     */
    private boolean mStartGame;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: parseIntent fills mInfo before the presenter is built from it, and the
        // presenter must exist before initFragments hands it the fragment as its game view.
        parseIntent();
        mGamePresenter = new GamePresenter(mInfo, this);
        TXLoginMgr.getInstance().checkAutoLogin();
        initFragments(savedInstanceState);
        initDialogs();
        shareDialog(mBtnShare, Urls.SHARE_QR_CODE_PREFIX + UserHelper.get().getTwoNumber());

        mPhoneListener = new TXPhoneStateListener(mGamePresenter);
        // The listener is registered on the application-context TelephonyManager and must be
        // removed in onDestroy with LISTEN_NONE, or the system service would keep calling it after
        // the screen is gone.
        mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // MediaProjectionManager exists only from API 21; on older devices the field stays null
        // and requestRecord reports denial without touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        mGamePresenter.joinGroup();

        if (mStartGame) {
            // The start is posted with a 1000 ms delay on the base class handler rather than run
            // at once, so it happens after joinGroup has been issued and onCreate has returned.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGamePresenter.tryStartPlay();
                }
            }, 1000);
        }
    }

    /**
     * Window flags wake the screen, keep it on and hide the status bar; they are added before
     * delegating to the base hook.
     */
    @Override
    protected void beforeSetContentView() {
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.beforeSetContentView();
    }

    private void initDialogs() {
        mCountDownDialog = new CountDownDialog(this);
        mCatchSuccessDialog = new CatchSuccessDialog(this);
        mCatchFailureDialog = new CatchFailureDialog(this);
        mThrowTipDialog = new ThrowTipDialog(this);
    }

    /**
     * Dismisses only a dialog that exists and is showing, so fields that were never set, such as
     * mLeaveDialog before any leave prompt, are tolerated.
     */
    private void dismissDialogs(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGamePresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGamePresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down first, then every dialog is closed so none outlives its
        // window, and the call-state listener is unregistered.
        super.onDestroy();
        mGamePresenter.onDestroy();
        dismissDialogs(mCountDownDialog);
        dismissDialogs(mCatchSuccessDialog);
        dismissDialogs(mCatchFailureDialog);
        dismissDialogs(mThrowTipDialog);
        dismissDialogs(mLeaveDialog);
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD) {
            // Consent counts only with RESULT_OK and non-null data; the projection is fetched only
            // in that case, otherwise the callback gets false and null.
            boolean granted = resultCode == RESULT_OK && data != null;
            MediaProjection mediaProjection = granted ? mMediaProjectionManager.getMediaProjection(resultCode, data) : null;
            if (mRecordCallback != null) {
                mRecordCallback.afterRequestRecord(granted, mediaProjection);
            }
            // Clearing the callback after one use means a later result with no pending request
            // reaches nobody.
            mRecordCallback = null;
        }
    }

    /**
     * Packs the room id, the serializable room info and the start flag; info must be non-null
     * because info.id is read directly.
     */
    public static Intent newIntent(Context context, RoomInfoBean.Info info, boolean startGame) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(ROOM_ID, info.id);
        intent.putExtra(ROOM_INFO, info);
        intent.putExtra(START_GAME, startGame);
        return intent;
    }

    /**
     * Convenience overload that opens the room without starting play automatically.
     */
    public static Intent newIntent(Context context, RoomInfoBean.Info info) {
        return newIntent(context, info, false);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mInfo = (RoomInfoBean.Info) intent.getSerializableExtra(ROOM_INFO);
        mStartGame = intent.getBooleanExtra(START_GAME, false);
    }

    /**
     * After a restore, the fragment manager already holds the GameFragment under its
     * simple-class-name tag, so it is reused and shown instead of adding a second copy. In both
     * branches the presenter receives the fragment before the commit.
     */
    private void initFragments(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mGameFragment = null;
        if (savedInstanceState != null) {
            mGameFragment = (GameFragment) fm.findFragmentByTag(GameFragment.class.getSimpleName());
        }
        if (mGameFragment == null) {
            mGameFragment = new GameFragment();
            mGamePresenter.setGameView(mGameFragment);
            transaction.add(R.id.container_game, mGameFragment, GameFragment.class.getSimpleName());
        } else {
            mGamePresenter.setGameView(mGameFragment);
            transaction.show(mGameFragment);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The presenter decides first; a true return means it consumed the back press, for example
        // by showing a leave prompt.
        if (!mGamePresenter.onBackPress()) {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Same rule as the hardware back key, but the screen is finished directly instead
                // of using default back handling.
                if (!mGamePresenter.onBackPress()) {
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void showSuccessDialog(String resultText, String imgUrl, String myCode, int second, CatchSuccessDialog.SuccessDialogListener listener) {
        mCatchSuccessDialog.showResult(resultText, imgUrl, myCode, second, listener);
    }

    @Override
    public void showFailedDialog(int second, CatchFailureDialog.FailureDialogListener listener) {
        mCatchFailureDialog.showFailure(second, listener);
    }

    @Override
    public void showThrowDialog(int need, ThrowTipDialog.ThrowTipDialogListener listener) {
        mThrowTipDialog.showTip(need, listener);
    }

    @Override
    public void showCountDownDialog(int second, CountDownDialog.CountDownListener listener) {
        mCountDownDialog.showCountDown(second, listener);
    }

    @Override
    public void showLeaveDialog(String message, @Nullable DialogInterface.OnClickListener positive, @Nullable DialogInterface.OnClickListener negative) {
        // Only one leave dialog exists at a time; an earlier one is dismissed and replaced by the
        // new message.
        if (mLeaveDialog != null) {
            mLeaveDialog.dismiss();
            mLeaveDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(R.string.confirm, positive);
        }
        if (negative != null) {
            builder.setNegativeButton(R.string.cancel, negative);
        }
        // A dialog with buttons cannot be dismissed with back and must be answered through a
        // button; a message-only dialog stays cancelable so the user can still close it.
        builder.setCancelable(positive == null && negative == null);
        mLeaveDialog = builder.create();
        mLeaveDialog.show();
    }

    @Override
    public void showLeaveDialog(@StringRes int stringResId, @Nullable DialogInterface.OnClickListener positive, @Nullable DialogInterface.OnClickListener negative) {
        // Resolves the string resource through the base class, then builds the dialog with the
        // text overload.
        showLeaveDialog(getStrings(stringResId), positive, negative);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void requestRecord(RequestRecordCallback recordCallback) {
        // Stored before the consent screen opens; a second call before the result arrives
        // overwrites the first callback.
        mRecordCallback = recordCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_RECORD);
        } else {
            // Below API 21 there is no screen capture, so the callback is answered synchronously
            // with false and a null projection.
            mRecordCallback.afterRequestRecord(false, null);
        }
    }

    /**
     * Static nested class holding the presenter weakly, so the registration with the telephony
     * service does not keep the presenter alive; once it is collected, call-state changes are
     * simply dropped.
     */
    static class TXPhoneStateListener extends PhoneStateListener {

        WeakReference<GamePresenter> mPresenter;

        private TXPhoneStateListener(GamePresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            GamePresenter presenter = mPresenter.get();
            if (presenter != null) {
                presenter.onCallStateChanged(state);
            }
        }
    }
}
