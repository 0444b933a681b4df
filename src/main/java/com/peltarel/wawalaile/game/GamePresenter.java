/*
 * Runs one remote grab-game room screen: it shows the room's live video, keeps the player queue
 * and countdown in sync with the server, sends movement and grab commands, and relays chat and
 * room events through group messages. Room state arrives as RoomInfoBean snapshots from
 * fetchRoomInfo(), and loadRoomInfo() turns each snapshot into queue flags, the current player and
 * the start button. Incoming TextMsg events mostly trigger another fetch, so the server snapshot
 * stays the source of truth. A game runs from requestStartGame() through startCountDown() to
 * stopGame(), with the static hasGrabbed flag blocking commands between rounds. setGameView() must
 * be called before any callback reaches mGameView, and onDestroy() releases the players, ping,
 * timer and message layer.
 */
package com.peltarel.wawalaile.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.ResUtil;
import cn.ralvefen.commonlibrary.utils.rx.RxUtil;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;
import cn.ralvefen.liteavsdk.play.TXLivePlayListener;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.bean.StartGameBean;
import com.peltarel.wawalaile.game.dialog.CountDownDialog;
import com.peltarel.wawalaile.game.model.ChatMessage;
import com.peltarel.wawalaile.game.model.Cmd;
import com.peltarel.wawalaile.game.model.GamePlayer;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.bean.AudienceListBean;
import com.peltarel.wawalaile.home.bean.GameVideoBean;
import com.peltarel.wawalaile.home.widget.CatchFailureDialog;
import com.peltarel.wawalaile.home.widget.CatchSuccessDialog;
import com.peltarel.wawalaile.login.activity.WelcomeLoginActivity;
import com.peltarel.wawalaile.mine.bean.GetInfoBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.record.ScreenRecordManager;
import com.peltarel.wawalaile.sound.AudioPlayer;
import com.peltarel.wawalaile.sound.BgmPlayer;
import com.peltarel.wawalaile.sound.SoundPoolPlayer;
import com.peltarel.wawalaile.txim.ImConstants;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;
import com.peltarel.wawalaile.txlive.TXAudioItem;
import com.peltarel.wawalaile.txlive.TXPlayItem;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.peltarel.wawalaile.utils.NetPing;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.peltarel.wawalaile.utils.helper.WordFilter;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.rtmp.TXLiveConstants;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Also listens for live-room disconnects, so a dropped room can be joined again on the next camera
 * switch.
 */
public class GamePresenter implements ILiveRoomOption.onRoomDisconnectListener, GameContract.Presenter {

    public static final String LINK_MIC_PLAY = "rtmp://live.example/live/15420_111111?bizid=YOUR_BIZ_ID&txSecret=YOUR_TX_SECRET&txTime=5A202AFF";
    public static final String TEST_PLAY_URL = "rtmp://live.example/live/11524_47ee27ddb9fc11e792905cb9018cf0d4";
    public static final String TEST_PLAY_URL2 = "rtmp://live.example/live/11524_50fbe238c2c211e792905cb9018cf0d4";
    public static final String TEST_PLAY_URL_DESKTOP = "http://live.example/live/11524_2ca14e0bb92611e792905cb9018cf0d4.flv";

    public static final String[] BGMS = new String[]{
            "http://media.example/14.%20%E9%8A%80%E3%81%AE%E6%84%8F%E5%BF%97%20-%20Falcom%20Sound%20Team%20jdk.mp3",
            "http://media.example/18.%20A%20Light%20Illuminating%20The%20Depths%20-%20Falcom%20Sound%20Team%20jdk.mp3",
            "http://media.example/Z3BROTHER%20-%20Tokyo%20Hot.mp3"
    };

    private GameContract.GameView mGameView;
    private GameContract.MessageBusiness mMessageBusiness;
    private GameContract.ActivityView mActivityView;
    private final SoundPoolPlayer mSoundPoolPlayer;
    private final BgmPlayer mBgmPlayer;
    private final NetPing mNetPing;
    private RoomInfoBean.Info mRoomInfo;
    /**
     * Camera number for the plain video mode: 1 or 2. It is toggled by toSwitchCamera(), and the
     * value 2 makes sendControlCmd() remap directions.
     */
    private int mCurrentCamera;
    // UI-State
    private GamePlayer mGamePlayer;
    /**
     * True while the local user holds the current game. It is set by loadRoomInfo() or
     * startPlaying() and cleared when a TYPE_CONTROL end message arrives.
     */
    private boolean mIamGaming;
    /**
     * Recomputed from my_wait_rownum on every loadRoomInfo(), and overwritten in between by
     * switchBook() from the server's reply.
     */
    private boolean mIsBooked;
    private boolean mCanStart;
    // Data-State
    private UserHelper mUserHelper;
    /**
     * Only one countdown runs at a time; startCountDown() and dismissCountDown() dispose the
     * previous subscription before replacing or clearing it.
     */
    private Disposable mCountDownDisposable;
    private String mRoomId;
    private String mMyId;
    private TXLivePlayListener<TXPlayItem> mVideoLivePlayListener;
    private String mAudioPushUrl;
    private final AudioPlayer audioPlayer;

    /**
     * Static, so the value outlives a presenter instance; the constructor resets it. While true,
     * sendControlCmd() refuses every command. It is set by a confirmed grab, by the countdown
     * reaching zero or by the player's own end message, and cleared by a successful game start.
     */
    private static boolean hasGrabbed = false;

    /**
     * Order matters here: mMessageBusiness must exist before setGroupActionCallback(), which
     * delegates to it. mGameView is still null until setGameView(), so the ping callback below
     * depends on that call coming first.
     */
    public GamePresenter(RoomInfoBean.Info roomInfo, GameContract.ActivityView activityView) {
        mActivityView = activityView;
        mUserHelper = UserHelper.get();
        mRoomInfo = roomInfo;
        mRoomId = roomInfo.id;
        mMyId = mUserHelper.getId();

        // Data
        mMessageBusiness = new MessageBusiness(mRoomId, this);
        setGroupActionCallback(new MessageBusiness.BaseGroupActionCallback() {
            @Override
            public void beforeLeaveGroup() {
                // Announces the leave before the group is quit. includeMe is false, so the sender
                // does not receive its own notice.
                TextMsg leaveRoomMsg = TextMsg.newEnterLeaveRoomText(false, mMyId);
                sendTextMessage(leaveRoomMsg, false);
            }

            @Override
            public void onJoinGroupFailure(final int errorCode, final String errMsg) {
                mActivityView.showLeaveDialog(ResUtil.getString(R.string.enter_room_failed, errMsg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Error codes 6013 or 6017 log the user out of both the app and the IM
                        // layer and open the login screen in a fresh, cleared task. Any other code
                        // only closes this screen.
                        if (errorCode == 6013 || errorCode == 6017) {
                            UserHelper.get().logout();
                            TXLoginMgr.getInstance().logout();
                            Intent intent = new Intent(mActivityView.getActivity(), WelcomeLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mActivityView.getActivity().startActivity(intent);
                        }
                        mActivityView.getActivity().finish();
                    }
                }, null);
            }

            @Override
            public void onJoinGroupSuccess() {
                LogPlus.e("加群成功,group=" + mRoomId);
                // 加群成功后发送一条入群提示
                TextMsg enterRoomMsg = TextMsg.newEnterLeaveRoomText(true, mMyId);
                sendTextMessage(enterRoomMsg, false);
            }
        });

        // Audio
        mSoundPoolPlayer = new SoundPoolPlayer(1f, 1f);
        // Preloads only the button and grab effects into the pool; the longer clips go through
        // AudioPlayer, as chosen in playSoundPool().
        mSoundPoolPlayer.load(mActivityView.getActivity(), new int[]{R.raw.sound_button, R.raw.sound_grab});
        audioPlayer = new AudioPlayer();

        // BGM
        mBgmPlayer = new BgmPlayer(mActivityView.getActivity());
        // Background music starts only when the user's BGM setting is on; onPause() and onResume()
        // later pause and resume it.
        if (mUserHelper.isBgmEnable()) {
            mBgmPlayer.play(mRoomInfo.bgmusic);
        }

        mIamGaming = false;
        // Ping: 主机取设置 wawa.ping
        mNetPing = new NetPing(System.getProperty("wawa.ping", "www.baidu.com"));
        mNetPing.setPingListener(new NetPing.PingListener() {
            @Override
            public void onReturnPing(float time) {
                mGameView.setNetSignal(time);
            }
        });
        mNetPing.startPing();

        // Starts on camera 1, so directions are not remapped at first. Clearing lastCameraIdKey
        // makes the next loadRoomInfo() compare the anchors against a fresh key.
        mCurrentCamera = 1;
        lastCameraIdKey = "";

        mIsBooked = false;
        mCanStart = false;

        // Reset here because the static flag may still be set from an earlier room.
        hasGrabbed = false;
    }

    @Override
    public void setGameView(GameContract.GameView gameView) {
        mGameView = gameView;
        mGameView.setGamePresenter(this);
    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Enabling first cancels any existing timer, so at most one delayed refresh is pending. It
     * then schedules a single fetchRoomInfo() call 5 ms later on the Timer thread. Disabling
     * cancels both the timer and its task.
     */
    private void setDelayFetchTimerEnable(boolean enable) {
        if (enable) {
            setDelayFetchTimerEnable(false);
            LogPlus.i("devuser", "开启定时器");
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    fetchRoomInfo(1, 0, 1000);
                }
            };
            if (timer != null) {
                timer.schedule(timerTask, 5); // 延时的毫秒数
            }
        } else {
            LogPlus.i("devuser", "关闭定时器");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * Both streams are muted, so only the BGM and effects are heard. Only stream 1's play-begin
     * event closes the loading dialog that loadRoomInfo() opened on the first load.
     */
    @Override
    public void configLiveItems(TXPlayItem txPlayItem1, TXPlayItem txPlayItem2, TXAudioItem txAudioItem) {
        txPlayItem1.setMute(true);
        txPlayItem2.setMute(true);
        // 设置监听器
        txPlayItem1.setTXLivePlayListener(new TXLivePlayListener<TXPlayItem>() {
            @Override
            public void onPlayEvent(TXPlayItem item, String playUrl, int event, Bundle param) {
                // 2004: 视频开始播放
                if (TXLiveConstants.PLAY_EVT_PLAY_BEGIN == event) {
                    mGameView.dismissWaitingDialog();
                }
            }

            @Override
            public void onNetStatus(TXPlayItem item, String playUrl, Bundle status) {

            }
        });
    }

    @Override
    public String getRoomId() {
        return mRoomId;
    }

    @Override
    public void loadRoomInfo(boolean isFirstLoadRoomInfo) {
        // Audio
        mAudioPushUrl = mRoomInfo.audio_push;

        // Start-Button
        mGameView.setSpendCoin(mRoomInfo.spendcoin);

        // 隐藏语音按钮
        mGameView.showSoundIcon(false);

        LogPlus.e(System.currentTimeMillis() + ",nowgame=" + (mRoomInfo.now_game != null) + ",nowuser=" + (mRoomInfo.now_user != null));

        LogPlus.w("my_wait_rownum=" + mRoomInfo.my_wait_rownum + ",all_wait_num=" + mRoomInfo.all_wait_num + ",front_wait_num=" + mRoomInfo.front_wait_num);
        // Worked values: my_wait_rownum 1 means canStart true and booked false; 3 means booked
        // true and canStart false; 0 leaves both false.
        mIsBooked = mRoomInfo.my_wait_rownum >= 2;
        mCanStart = mRoomInfo.my_wait_rownum == 1;

        // The current player is rebuilt from each snapshot, so messages that changed mGamePlayer
        // are replaced by server state on every refresh.
        mGamePlayer = GamePlayer.from(mRoomInfo.now_user, mRoomInfo.now_game);


        if (mRoomInfo != null &&
                mRoomInfo.now_game != null &&
                mRoomInfo.now_user != null &&
                mRoomInfo.now_user.id.equals(UserHelper.get().getId())) {
            mIamGaming = true;
            // Remaining time is the game length minus the time since its ctime. For example,
            // gametime "30", ctime 100 and now 112 give 18. A negative result is clamped to 0, so
            // the countdown ends at once.
            long remainTime = Long.parseLong(mRoomInfo.now_game.gametime) - (CommonUtil.getTime() - mRoomInfo.now_game.ctime);
            if (remainTime < 0) {
                remainTime = 0;
            }
            startCountDown((int) remainTime);
        }

        updateStartButton();
        updateGamePanelStatus();
        updatePlayInfo();
        if (ImConstants.IS_HUDONGZHIBO_MODE) {
            // The two anchor ids are joined into one key, and the camera list is rebuilt only when
            // that pair changes. Routine refreshes therefore do not rejoin the room or swap views;
            // a new pair restarts at index 0 through toSwitchCamera().
            String tmpCameraIdKey = mRoomInfo.front_anchor + mRoomInfo.side_anchor;
            if (!tmpCameraIdKey.equals(lastCameraIdKey)) {
                cameraIndexArr.clear();
                cameraIndexArr.add(mRoomInfo.front_anchor);
                cameraIndexArr.add(mRoomInfo.side_anchor);
                lastCameraIdKey = tmpCameraIdKey;
                curCameraIndex = 0;
                curCameraIndex = toSwitchCamera(curCameraIndex);
            }
        } else {

            // Video
            if (isFirstLoadRoomInfo) {
                // Shown only on the first load; the play-begin listener set in configLiveItems()
                // dismisses it.
                mGameView.showWaitingDialog(R.string.videoloading, true);
            }
            // tryPlay() is called on every refresh with the latest pull addresses.
            mGameView.getPlayItem1().tryPlay(mRoomInfo.video1_pull);
            mGameView.getPlayItem2().tryPlay(mRoomInfo.video2_pull);
        }

    }

    @Override
    public RoomInfoBean.Info getRoomInfo() {
        return mRoomInfo;
    }

    @Override
    public void fetchRoomInfo(long count, long start, int intervalMils) {

        Observable.intervalRange(0, count, start, intervalMils, TimeUnit.MILLISECONDS, Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<RoomInfoBean>>() {
                    @Override
                    public ObservableSource<RoomInfoBean> apply(@NonNull Long aLong) throws Exception {
                        return GameProto.get().rx_room_info(mRoomId);
                    }
                })
                .compose(mGameView.<RoomInfoBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessFailureAction<RoomInfoBean>() {
                    @Override
                    public void onSuccess(RoomInfoBean roomInfoBean) {
                        LogPlus.e("加载房间信息");
                        // The whole snapshot is replaced before loadRoomInfo() reads it.
                        mRoomInfo = roomInfoBean.data;
                        loadRoomInfo(false);
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {
                    }
                });
    }

    @Override
    public void fetchAudience() {
        // Refreshes the audience list; a failed request leaves the previous list on screen.
        CommonProto.get().game_audience(mRoomId, new HttpProtocol.Callback<AudienceListBean>() {
            @Override
            public void onSuccess(AudienceListBean audienceListBean) {
                mGameView.setAudience(audienceListBean);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }

    @Override
    public void fetchMyInfo() {
        // Stores the fetched profile and shows the coin balance. The coin string must parse as a
        // long for setBalance() to be reached.
        MineNetWorkHttp.get().getInfo(mMyId, new HttpProtocol.Callback<GetInfoBean>() {
            @Override
            public void onSuccess(GetInfoBean bean) {
                mUserHelper.saveUserInfo(bean);
                long balance = Long.parseLong(bean.data.coin);
                mGameView.setBalance(balance);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }


    @Override
    public boolean isBooked() {
        return mIsBooked;
    }

    @Override
    public boolean canPlay() {
        return mCanStart;
    }

    @Override
    public int getWaitingNum() {
        // -1 signals that no room snapshot is loaded yet.
        if (mRoomInfo == null) {
            return -1;
        } else {
            return mRoomInfo.front_wait_num;
        }
    }

    @Override
    public void onClickStartPlay() {
        // The start button only works for the user at the head of the queue, as set in
        // loadRoomInfo().
        if (canPlay()) {
            tryStartPlay();
        }
    }

    @Override
    public void tryStartPlay() {
        requestStartGame(null);
    }

    /**
     * The waiting dialog is closed in doFinally, so it goes away on success, failure or disposal
     * alike. A failure refetches room info to resync the queue before showing the server's
     * message.
     */
    private void requestStartGame(@Nullable final MediaProjection mediaProjection) {
        mGameView.showWaitingDialog(R.string.try_game, false);

        GameProto.get().rx_room_game_start(mRoomId)
                .compose(RxUtil.<StartGameBean>rxIoMain())
                .compose(mGameView.<StartGameBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        mGameView.dismissWaitingDialog();
                    }
                })
                .subscribe(new SuccessFailureAction<StartGameBean>() {
                    @Override
                    public void onSuccess(StartGameBean bean) {
                        String gameId = bean.data.id;
                        // Screen recording starts only when a projection is passed. The
                        // interactive mode records by room, game and user id instead of using the
                        // projection.
                        if (mediaProjection != null) {
                            if (ImConstants.IS_HUDONGZHIBO_MODE) {
                                ScreenRecordManager.getInstance().record(mRoomId, gameId, UserHelper.get().getId());
                            } else {
                                ScreenRecordManager.getInstance().record(mRoomId, gameId, mediaProjection);
                            }
                        }

                        playSoundPool(R.raw.sound_ready_go);
                        // The local round always counts down from 30 seconds here. loadRoomInfo()
                        // instead derives the remaining time from the server.
                        startPlaying(gameId, 30);

                        // Re-enables commands for the new round and cancels any delayed refresh
                        // left from the previous one.
                        hasGrabbed = false;
                        setDelayFetchTimerEnable(false);
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {
                        fetchRoomInfo(1, 0, 500);
                        updateGamePanelStatus();
                        mGameView.showOneToast(e.getMessage());
                    }
                });
    }

    /**
     * Updates state locally at once instead of waiting for the server. It refreshes the balance
     * (coins were spent) and the room, marks this user as the player, tells the room with
     * includeMe true, then shows the control panel and starts the countdown.
     */
    private void startPlaying(String gameId, int countDownSeconds) {
        fetchMyInfo();

        fetchRoomInfo(1, 0, 500);
        // 设置自定义消息,ui显示玩游戏的人
        GamePlayer myPlayer = new GamePlayer(mMyId, gameId, mUserHelper.getNickname(), mUserHelper.getAvatar());
        mIamGaming = true;
        mGamePlayer = myPlayer;
        // 发自定义消息
        TextMsg gamerText = TextMsg.newPlayerText(myPlayer.id, myPlayer.gameId, myPlayer.name, myPlayer.avatar);
        // 通知别人我开始玩游戏了
        sendTextMessage(gamerText, true);
        updateGamePanelStatus();
        startCountDown(countDownSeconds);

        LogPlus.e("开始游戏，游戏id=" + gameId + ",玩家=" + mGamePlayer);
    }

    /**
     * Hides the countdown text and stops the ticking stream; stopGame() uses it when a round ends.
     */
    private void dismissCountDown() {
        mGameView.setCountDownText(false, 0);
        if (mCountDownDisposable != null && !mCountDownDisposable.isDisposed()) {
            mCountDownDisposable.dispose();
            mCountDownDisposable = null;
        }
    }

    /**
     * Worked example with remainSecond 30: interval emits 0, 1, 2 and so on each second, map turns
     * them into 30, 29, 28, and take(31) ends after 0 is shown. With 0, the single value 0 arrives
     * at once, so the round is marked over immediately. Ticks run on a new thread, and the view is
     * updated on the main thread.
     */
    private void startCountDown(final int remainSecond) {
        if (mCountDownDisposable != null && !mCountDownDisposable.isDisposed()) {
            mCountDownDisposable.dispose();
            mCountDownDisposable = null;
        }

        mGameView.setCountDownText(true, remainSecond);
        mCountDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.newThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        return remainSecond - aLong.intValue();
                    }
                })
                .take(remainSecond + 1)
                .compose(mGameView.<Integer>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer seconds) throws Exception {

                        // The warning sound plays once, when ten seconds remain.
                        if (seconds == 10) {
                            playSoundPool(R.raw.sound_count_down);
                        }
                        mGameView.setCountDownText(true, seconds);
                        // At zero, commands are blocked and a room refresh is queued to pick up
                        // the server's end-of-game state.
                        if (seconds <= 0) {//游戏结束
                            hasGrabbed = true;
                            setDelayFetchTimerEnable(true);
                        }
                    }
                });
    }

    @Override
    public void switchBook() {
        GameProto.get().roomwait_edit(mRoomId, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // 切换预约成功后发送一条预约消息
                TextMsg bookText = TextMsg.newAppointGameText(mMyId, mRoomId);
                sendTextMessage(bookText, true);
                mGameView.showOneToast(bean.msg);
                mIsBooked = !bean.msg.contains(ResUtil.getString(R.string.umeng_socialize_cancel_btn_str));
                updateStartButton();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                mGameView.showOneToast(e.getMessage());
            }
        });
    }


    /**
     * 【APP】通知服务器指令
     *
     * @param cmd 操作指令 left 左、right 右、up 前、down 后
     */
    @Override
    public void sendControlCmd(final Cmd cmd, final boolean showTips, final boolean isRevertDirection) {

        if (hasGrabbed) {
            mGameView.showOneToast(R.string.has_grabed);
            return;
        } else {
            switch (cmd) {
                case UP:
                case DOWN:
                case LEFT:
                case RIGHT:
                case ROTATE: {
                    playSoundPool(R.raw.sound_button);
                }
                break;

                case GRAB: {
                    playSoundPool(R.raw.sound_grab);
                }
                break;

                default: {

                }
            }
        }
        // 非正面摄像头时，方向指令需要转换
        final Cmd realCmd;
        boolean needJudgeRevert;
        // Remapping applies to any non-first camera in interactive mode, and to camera 2 in the
        // plain video mode.
        if (ImConstants.IS_HUDONGZHIBO_MODE) {
            needJudgeRevert = curCameraIndex != 0;

        } else {
            needJudgeRevert = mCurrentCamera == 2;
        }
        if (needJudgeRevert) {
            // Turns the side view's directions into the machine's: UP→LEFT, DOWN→RIGHT, LEFT→DOWN,
            // RIGHT→UP. ROTATE and GRAB pass unchanged. For example, pressing UP while watching
            // the side view sends LEFT.
            Cmd convertCmd = cmd;
            switch (cmd) {
                case UP:
                    convertCmd = Cmd.LEFT;
                    break;
                case DOWN:
                    convertCmd = Cmd.RIGHT;
                    break;
                case LEFT:
                    convertCmd = Cmd.DOWN;
                    break;
                case RIGHT:
                    convertCmd = Cmd.UP;
                    break;
                default:
                    break;
            }
            realCmd = convertCmd;
        } else {
            realCmd = cmd;
        }


        GameProto.get().room_game_cmd(mRoomId, realCmd, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                LogPlus.e("操作=" + realCmd.getCmd() + ",success");
                // Only a grab the server confirmed locks further commands and queues a refresh; a
                // failed grab request leaves commands enabled.
                if (realCmd == Cmd.GRAB) {
                    hasGrabbed = true;
                    setDelayFetchTimerEnable(true);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // Code -1001 shows nothing, and -1003 shows nothing either. -1002 shows a toast
                // only for ROTATE when showTips is true; other codes are silent.
                if (code != -1001) {
                    if (code == -1003) {
                        if (showTips) {
                        }
                    } else if (code == -1002) {
                        if (realCmd == Cmd.ROTATE) {
                            if (showTips) {
                                mGameView.showOneToast(R.string.shuaizhua_shibai_buzu);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void sendControlCmd(Cmd cmd, boolean showTips) {
        sendControlCmd(cmd, showTips, false);
    }

    @Override
    public int currentCameraIndex() {
        // Returns the 1-or-2 camera number toggled by the plain-mode branch of toSwitchCamera().
        return mCurrentCamera;
    }

    @Override
    public void toSwitchCamera() {
        if (ImConstants.IS_HUDONGZHIBO_MODE) {
            curCameraIndex++;
            curCameraIndex = toSwitchCamera(curCameraIndex);
        } else {
            mCurrentCamera = mCurrentCamera == 1 ? 2 : 1;
            mGameView.setCameraVisible(mCurrentCamera);
            if (mCurrentCamera == 1) {
                mGameView.getPlayItem1().resumePlay();
                mGameView.getPlayItem2().pausePlay();
            } else {
                mGameView.getPlayItem2().resumePlay();
                mGameView.getPlayItem1().pausePlay();
            }
        }
    }


    /**
     * Front anchor id first, then side anchor id; rebuilt by loadRoomInfo() when the pair changes.
     */
    private ArrayList<String> cameraIndexArr = new ArrayList<>();
    private int curCameraIndex = 0;
    /**
     * Set when the live room join succeeds and cleared by onRoomDisconnect(), so the next switch
     * joins again instead of swapping views.
     */
    private boolean hasJoinedRoom = false;
    private AVRootView avRootView = null;
    private AVVideoView avVideoView = null;

    private String lastCameraIdKey = "";

    @Override
    public int toSwitchCamera(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= cameraIndexArr.size()) {
            index = 0;
        }

        if (!hasJoinedRoom) {
            ILVLiveRoomOption memberOption = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                    .autoCamera(false)
                    .controlRole(ImConstants.NORMAL_MEMBER_ROLE)
                    .authBits(170L)
                    .videoRecvMode(1)
                    .autoMic(false)//关闭自动上麦
                    .autoSpeaker(false);//关闭扬声器选项
            mGameView.showWaitingDialog(R.string.loading, false);
            // channel_no must parse as an int, since it is used as the live room number.
            ILiveRoomManager.getInstance().joinRoom(Integer.parseInt(mRoomInfo.channel_no), memberOption, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {//加入成功
                    hasJoinedRoom = true;
                    mGameView.dismissWaitingDialog();
                    // Binds the front anchor to view slot 1 and the side anchor to slot 0 once the
                    // join succeeds.
                    avRootView.bindIdAndView(1, 1, mRoomInfo.front_anchor);
                    avRootView.bindIdAndView(0, 1, mRoomInfo.side_anchor);

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {//加入失败
                    mGameView.dismissWaitingDialog();
                    String error = module + " , " + errCode + " , " + errMsg;
                    LogPlus.i("正在加入房间  加入房间失败 " + error);
                    error = ResUtil.getString(R.string.joinroomfailed, error);
                    mGameView.showOneToast(error);

                    // The same 6013 or 6017 codes as the group join force a logout and open the
                    // login screen.
                    if (errCode == 6013 || errCode == 6017) {
                        UserHelper.get().logout();
                        TXLoginMgr.getInstance().logout();
                        Intent intent = new Intent(mActivityView.getActivity(), WelcomeLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mActivityView.getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            if (avRootView != null) {
                // 交换两路画面
                avRootView.swapVideoView(0, 1);
            }
        }
        return index % cameraIndexArr.size();
    }

    @Override
    public void setAVRootView(AVRootView avRootView) {
        this.avRootView = avRootView;
    }

    @Override
    public void setAVVideoView(AVVideoView avVideoView) {
        this.avVideoView = avVideoView;
    }

    /**
     * 手机来电监听，电话接听则暂停BGM
     *
     * @param state 电话状态{@link android.telephony.TelephonyManager#CALL_STATE_IDLE} 空闲{@link android.telephony.TelephonyManager#CALL_STATE_RINGING} 来电
     *              {@link android.telephony.TelephonyManager#CALL_STATE_OFFHOOK} 接听
     */
    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (!CommonUtil.isBackground(mActivityView.getActivity().getApplicationContext())) {
                    mBgmPlayer.resume();
                    audioPlayer.setMute(false);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                mBgmPlayer.pause();
                audioPlayer.setMute(true);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                mBgmPlayer.pause();
                audioPlayer.setMute(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendChatMessage(String text) {
        // Chat text passes the word filter before sending, and includeMe makes the sender see the
        // message too.
        String newTxt = WordFilter.get().filtString(text);
        TextMsg chatText = TextMsg.newChatText(mUserHelper.getId(), mUserHelper.getNickname(), newTxt);
        sendTextMessage(chatText, true);
    }

    /**
     * @return true 表示自己处理，不再mActivity.onBackPress()了
     */
    @Override
    public boolean onBackPress() {
        GamePlayer gamePlayer = mGamePlayer;
        if (mIamGaming && gamePlayer != null && mMyId.equals(gamePlayer.id)) {
            mActivityView.showLeaveDialog(R.string.leave_but_gaming, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mActivityView.getActivity().finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void playSoundPool(int soundId) {
        if (mUserHelper.isSoundEnable()) {
            switch (soundId) {
                case R.raw.sound_count_down:
                case R.raw.sound_failure:
                case R.raw.sound_ready_go:
                case R.raw.sound_success:
                    audioPlayer.play(mActivityView.getActivity(), soundId);
                    break;
                default:
                    mSoundPoolPlayer.play(mActivityView.getActivity(), soundId);
                    break;
            }
        }
    }

    private void updateStartButton() {
        // Passes the queue flags and the number of players ahead, which is -1 without room info.
        mGameView.setStartGameButton(canPlay(), isBooked(), getWaitingNum());
    }

    private void updatePlayInfo() {
        mGameView.setPlayerInfo(mGamePlayer);
    }

    /**
     * The control panel needs both checks: mIamGaming and the current player's id matching this
     * user. A TYPE_PLAYER message can set mGamePlayer to someone else.
     */
    private void updateGamePanelStatus() {
        GamePlayer gamePlayer = mGamePlayer;
        if (mIamGaming && gamePlayer != null && mMyId.equals(gamePlayer.id)) {
            mGameView.switchGameStatus(true);
        } else {
            mGameView.switchGameStatus(false);
        }
    }

    /**
     * 设置群组行为监听器
     *
     * @param listener
     */
    @Override
    public void setGroupActionCallback(GameContract.GroupActionCallback listener) {
        mMessageBusiness.setGroupActionCallback(listener);
    }

    /**
     * 进入群聊
     */
    @Override
    public void joinGroup() {
        mMessageBusiness.joinGroup();
    }

    /**
     * 退出群聊
     */
    @Override
    public void quitGroup() {
        mMessageBusiness.quitGroup();
    }


    @Override
    public void onReceiveTextMessage(TextMsg textMsg) {
        LogPlus.e("收到文本消息=" + textMsg);
        // Most server events only trigger fetchRoomInfo(); the snapshot, not the message, decides
        // queue and button state.
        switch (textMsg.type) {
            case TextMsg.TYPE_CHAT: {

                // 显示聊天消息
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setName(textMsg.name);
                chatMessage.setMe(mMyId.equals(textMsg.user_id));
                chatMessage.setMessage(textMsg.message);
                mGameView.appendMessage(chatMessage);

            }
            break;

            case TextMsg.TYPE_PLAYER: {// 某人开始游戏了 只可以玩一个玩家

                // ui显示玩游戏的人
                mGamePlayer = GamePlayer.from(textMsg);
                updatePlayInfo();
                updateGamePanelStatus();

                // to-http 拉取最新房间状态
                fetchRoomInfo(1, 0, 500);
            }
            break;

            case TextMsg.TYPE_ENTER_ROOM:
            case TextMsg.TYPE_LEAVE_ROOM: { // 观众数据有变化

                // 更新观众列表
                fetchAudience();
            }
            break;

            case TextMsg.TYPE_APPOINT_GAME: {

                // to-http 拉取最新房间状态
                fetchRoomInfo(1, 0, 500);

            }
            break;
            // 游戏结束 刷新个人信息（游戏币数量变化） 游戏到房间详情（倒计时结束后可开始游戏且状态变更）
            case TextMsg.TYPE_CONTROL: {

                // Cleared before stopGame() so that its updateGamePanelStatus() call hides the
                // controls.
                mIamGaming = false;

                // 结束游戏，显示UI
                stopGame(textMsg);

                // to-http 拉取最新房间状态
                fetchRoomInfo(1, 0, 500);
            }
            break;
            // 轮到自己时弹出倒计时，确认后开始游戏
            case TextMsg.TYPE_MY_GAME: {
                // Only the user and room named in the message get the 5-second prompt. Start calls
                // tryStartPlay() directly, skipping the canPlay() check, and cancel does nothing.
                if (mMyId.equals(textMsg.user_id) && mRoomId.equals(textMsg.room_id)) {
                    mActivityView.showCountDownDialog(5, new CountDownDialog.CountDownListener() {
                        @Override
                        public void onCancel(CountDownDialog dialog) {

                        }

                        @Override
                        public void onStart(CountDownDialog dialog) {
                            tryStartPlay();
                        }
                    });
                }
            }
            break;

            // 与自己相关的房间消息，刷新房间详情
            case TextMsg.TYPE_SERVER_NEED_FETCH_ROOMINFO: {
                // Refreshes only when the message names both this user and this room.
                if (mMyId.equals(textMsg.user_id) && mRoomId.equals(textMsg.room_id)) {
                    fetchRoomInfo(1, 0, 500);
                }
            }
            break;
            // 本房间信息有变化，刷新房间详情
            case TextMsg.TYPE_SERVER_NOTIALL_GAMECANPLAY: {
                // Any user in the named room refreshes; the 1000 ms interval has no effect with a
                // count of 1.
                if (mRoomId.equals(textMsg.room_id)) {
                    fetchRoomInfo(1, 0, 1000);
                }
            }
            break;
        }
    }

    @Override
    public void sendTextMessage(TextMsg textMsg, boolean includeMe) {
        mMessageBusiness.sendTextMessage(textMsg, includeMe);
    }

    @Override
    public void onStart() {

    }


    private boolean hasViewOnPaused = false;

    @Override
    public void onPause() {
        // Remembers the pause so onResume() refetches room state that may have changed meanwhile.
        hasViewOnPaused = true;
        mBgmPlayer.pause();
        audioPlayer.setMute(true);
    }

    @Override
    public void onResume() {
        mBgmPlayer.resume();
        audioPlayer.setMute(false);
        if (hasViewOnPaused) {
            fetchRoomInfo(1, 0, 500);
        }
        hasViewOnPaused = false;
    }

    @Override
    public void onStop() {

    }


    @Override
    public void onDestroy() {
        setDelayFetchTimerEnable(false);
        mNetPing.stopPing();
        GameProto.get().exit_room(mRoomId);
        mMessageBusiness.onDestroy();
        mBgmPlayer.release();
        mSoundPoolPlayer.release();
        audioPlayer.stop();
    }

    /**
     * Clears the player and countdown first so the panel hides. Then, for the user who played, it
     * blocks commands, cancels the pending refresh, reloads the balance and shows the result.
     */
    private void stopGame(TextMsg textMsg) {

        audioPlayer.stop();
        mGamePlayer = null;
        updatePlayInfo();
        dismissCountDown();
        updateGamePanelStatus();

        // 显示抓取成功或者失败的结果
        final boolean isSuccess = !"0".equals(textMsg.success);
        if (mMyId.equals(textMsg.user_id)) {
            hasGrabbed = true;
            setDelayFetchTimerEnable(false);
            // 拉取余额
            fetchMyInfo();
            if (!isSuccess) {
                playSoundPool(R.raw.sound_failure);
                showFailureDialog();
            } else {
                playSoundPool(R.raw.sound_success);
                showSuccessDialog(textMsg.game_id);
            }
        }

        // 不在后台时恢复BGM
        if (!CommonUtil.isBackground(mGameView.getActivity().getApplicationContext())) {
            mBgmPlayer.resume();
            audioPlayer.setMute(false);
        }
    }

    private void showFailureDialog() {
        // Play again goes through onClickStartPlay(), so it starts only if the refreshed queue
        // state allows it.
        mActivityView.showFailedDialog(4, new CatchFailureDialog.FailureDialogListener() {
            @Override
            public void onClickPlayAgain(CatchFailureDialog dialog) {
                onClickStartPlay();
            }
        });
    }

    private void showSuccessDialog(final String gameId) {
        final RoomInfoBean.Info roomInfo = mRoomInfo;
        // 抓到啥了
        String giftName = ResUtil.getString(R.string.zhuazhong_x_w, roomInfo.giftname);
        String gift_ico = roomInfo.gifticon;
        final String twoNumber = mUserHelper.getTwoNumber();

        mActivityView.showSuccessDialog(giftName, gift_ico, twoNumber, 20, new CatchSuccessDialog.SuccessDialogListener() {
            @Override
            public void onClickShare(CatchSuccessDialog dialog) {
                // The share link joins the prefix, the user's number, the game id and the video.
                // If the video lookup fails, the code and exception text fill the video field
                // instead, so the share dialog still opens.
                CommonProto.get().requestVideoUrlByGameId(gameId, new HttpProtocol.Callback<GameVideoBean>() {
                    @Override
                    public void onSuccess(GameVideoBean gameVideoBean) {
                        String url = Urls.SHARE_QR_CODE_PREFIX + twoNumber + "&game_id=" + gameId + "&video=" + gameVideoBean.data;
                        mActivityView.showShareDialog(url);
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        String url = Urls.SHARE_QR_CODE_PREFIX + twoNumber + "&game_id=" + gameId + "&video=" + code + "," + e.toString();
                        mActivityView.showShareDialog(url);
                    }
                });
            }

            @Override
            public void onClickPlayAgain(CatchSuccessDialog dialog) {
                onClickStartPlay();
            }

            @Override
            public void onClickBook() {
            }
        });
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {

        LogPlus.i("房间断线了");
        mGameView.showOneToast("房间断线了");
        hasJoinedRoom = false;
        ILiveRoomManager.getInstance().quitRoom(null);
    }
}
