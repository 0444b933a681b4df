/*
 * Defines the MVP contracts for the game room screen. They cover the activity view with its
 * dialogs, recording and sharing; the fragment views for the game, wawa detail and recent catches;
 * the presenter; and the messaging layer. Fragment views receive the presenter through
 * setGamePresenter. The game view also exposes two play items and one audio item, which match the
 * three arguments of Presenter.configLiveItems. The presenter extends MessageBusiness, so group
 * joining, chat messages and lifecycle calls go through the same object.
 */
package com.peltarel.wawalaile.game;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;

import cn.ralvefen.commonlibrary.ui.mvp.BaseActivityView;
import cn.ralvefen.commonlibrary.ui.mvp.BaseRxFragmentView;

import com.peltarel.wawalaile.base.share.ShareDialogAction;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.dialog.CountDownDialog;
import com.peltarel.wawalaile.game.dialog.InputMethodDialog;
import com.peltarel.wawalaile.game.model.Cmd;
import com.peltarel.wawalaile.game.model.GamePlayer;
import com.peltarel.wawalaile.game.model.intfc.MessageItem;
import com.peltarel.wawalaile.home.bean.AudienceListBean;
import com.peltarel.wawalaile.home.widget.CatchFailureDialog;
import com.peltarel.wawalaile.home.widget.CatchSuccessDialog;
import com.peltarel.wawalaile.home.widget.ThrowTipDialog;
import com.peltarel.wawalaile.record.callback.RequestRecordCallback;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;
import com.peltarel.wawalaile.txlive.TXAudioItem;
import com.peltarel.wawalaile.txlive.TXPlayItem;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

public interface GameContract {
    /**
     * Reports how joining and leaving the room's chat group went; in MessageBusiness,
     * beforeLeaveGroup runs before the quit request and the other calls run when the request
     * completes.
     */
    interface GroupActionCallback {
        void onJoinGroupSuccess();

        /**
         * In MessageBusiness, desc is a composed message holding the group id, the code and the
         * SDK description, not the bare SDK text.
         */
        void onJoinGroupFailure(int code, String desc);

        void beforeLeaveGroup();

        void onLeaveGroupSuccess();

        void onLeaveGroupFailure();
    }

    /**
     * Dialogs the activity shows at points in the game; each one takes at least one listener
     * through which the dialog reports back.
     */
    interface DialogAction {

        void showCountDownDialog(int countDownSecond, CountDownDialog.CountDownListener listener);

        void showSuccessDialog(String resultText, String imgUrl, String code, int countDown, CatchSuccessDialog.SuccessDialogListener listener);

        void showFailedDialog(int seconds, CatchFailureDialog.FailureDialogListener listener);

        /**
         * The two overloads take the message either as a string resource or as a ready string;
         * either listener may be null.
         */
        void showLeaveDialog(@StringRes int stringRes, @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener negativeListener);

        void showLeaveDialog(String message, @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener negativeListener);

        void showThrowDialog(int freeThrowCount, ThrowTipDialog.ThrowTipDialogListener listener);
    }

    /**
     * The activity combines base view behaviour with the game dialogs, recording and sharing.
     */
    interface ActivityView extends BaseActivityView, DialogAction, RecordAction, ShareDialogAction {
    }

    interface RecentCatchView extends GameContract.BaseFragmentViewView {
        void updateList(long delay);
    }

    interface WawaDetailView extends BaseFragmentViewView {

        void setWawaDetail(RoomInfoBean.Info info);
    }

    /**
     * The game fragment view also implements LiveAction, and it redeclares setGamePresenter from
     * BaseFragmentViewView with the same signature.
     */
    interface GameView extends BaseFragmentViewView, LiveAction {

        @Override
        void setGamePresenter(Presenter presenter);

        void setPlayerInfo(GamePlayer info);

        void setCountDownText(boolean isPlaying, int countDown);

        void setSpendCoin(int coinCount);

        void setAudience(AudienceListBean audienceList);

        void setNetSignal(float netSignal);

        void showSoundIcon(boolean isOpenSound);

        void setStartGameButton(boolean canPlay, boolean isBooked, int waitingPeopleNum);

        void setBalance(long balance);

        void switchGameStatus(boolean isPlaying);

        InputMethodDialog getImeDialog();

        void setCameraVisible(int cameraIndex);

        void appendMessage(MessageItem messageItem);
    }

    /**
     * Supplies two play items and one audio item, the same three values Presenter.configLiveItems
     * takes.
     */
    interface LiveAction {
        TXPlayItem getPlayItem1();

        TXPlayItem getPlayItem2();

        TXAudioItem getAudioItem();
    }

    /**
     * Presenter for the game screen; because it extends MessageBusiness, the view also drives
     * lifecycle and group messaging through it.
     */
    interface Presenter extends GameContract.MessageBusiness {
        void fetchRoomInfo(long count, long start, int intervalMils);

        void loadRoomInfo(boolean isFirstLoadRoomInfo);

        void setGameView(GameView view);

        void configLiveItems(TXPlayItem playItem1, TXPlayItem playItem2, TXAudioItem audioItem);

        void setAVRootView(AVRootView avRootView);

        void setAVVideoView(AVVideoView avVideoView);

        void fetchMyInfo();

        void onCallStateChanged(int callState);

        void playSoundPool(@RawRes int rawRes);

        void fetchAudience();

        void sendChatMessage(String msg);

        /**
         * The second overload adds isRevertDirection; the first leaves the direction choice to the
         * implementation.
         */
        void sendControlCmd(Cmd cmd, boolean showTips);

        void sendControlCmd(Cmd cmd, boolean showTips, boolean isRevertDirection);

        boolean canPlay();

        void onClickStartPlay();

        boolean onBackPress();

        int getWaitingNum();

        RoomInfoBean.Info getRoomInfo();

        void tryStartPlay();

        int currentCameraIndex();

        /**
         * One form switches to a given camera index and returns an int; the other form takes no
         * index.
         */
        int toSwitchCamera(int index);

        void toSwitchCamera();

        boolean isBooked();

        String getRoomId();

        void switchBook();
    }

    /**
     * Chat-group messaging plus lifecycle hooks; MessageBusiness in this package implements it for
     * a single room.
     */
    interface MessageBusiness {
        void onReceiveTextMessage(TextMsg textMsg);

        void sendTextMessage(TextMsg textMsg, boolean doShow);

        void joinGroup();

        void quitGroup();

        void setGroupActionCallback(GroupActionCallback callback);

        void onStart();

        void onPause();

        void onResume();

        void onStop();

        void onDestroy();
    }

    /**
     * The activity starts a recording request here, and the outcome comes back through the
     * callback.
     */
    interface RecordAction {
        void requestRecord(RequestRecordCallback callback);

    }

    /**
     * Shared base for the game screen fragments; it gives each fragment a way to receive the
     * presenter.
     */
    interface BaseFragmentViewView extends BaseRxFragmentView {
        void setGamePresenter(Presenter presenter);
    }
}
