/*
 * Drives the screen for one remote game room: live video, direction and grab buttons, chat
 * messages, the audience strip, the start-game button, coin balance and network signal. A
 * GameContract.Presenter is injected through setGamePresenter and must be set before the view is
 * created, because initViews, onStart and every click handler call it. The presenter then updates
 * the screen through the GameView callbacks further down. ImConstants.IS_HUDONGZHIBO_MODE picks
 * one of two video setups: either an AVRootView managed by the ILiveRoomManager singleton, or two
 * TXPlayItem players on LiveVideoView surfaces with a camera toggle. The resume, pause and destroy
 * callbacks pass on to whichever of the two is in use.
 */
package com.peltarel.wawalaile.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.ResUtil;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;
import cn.ralvefen.commonlibrary.utils.rv_tool.NoScrollLinearLayoutManager;
import cn.ralvefen.liteavsdk.widget.LiveVideoView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.activity.BaseShareActivity;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.game.GameContract;
import com.peltarel.wawalaile.game.activity.PersonServiceActivity;
import com.peltarel.wawalaile.game.activity.RoomDetailActivity;
import com.peltarel.wawalaile.game.adapter.MessageAdapter;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.dialog.InputMethodDialog;
import com.peltarel.wawalaile.game.event.GameStatusChangeEvent;
import com.peltarel.wawalaile.game.model.Cmd;
import com.peltarel.wawalaile.game.model.GamePlayer;
import com.peltarel.wawalaile.game.model.intfc.MessageItem;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.activity.UserInformationActivity;
import com.peltarel.wawalaile.home.activity.UserListActivity;
import com.peltarel.wawalaile.home.bean.AudienceListBean;
import com.peltarel.wawalaile.home.bean.ServiceSwitchBean;
import com.peltarel.wawalaile.home.widget.AudienceLayout;
import com.peltarel.wawalaile.home.widget.longclick.DirectionView;
import com.peltarel.wawalaile.mine.activity.CoinsMallActivity;
import com.peltarel.wawalaile.txim.ImConstants;
import com.peltarel.wawalaile.txlive.TXAudioItem;
import com.peltarel.wawalaile.txlive.TXPlayItem;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.peltarel.wawalaile.utils.helper.ImeTagHelper;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Implements GameContract.GameView so the presenter can update the UI; the fragment keeps view
 * references and the players it creates, and leaves game and room state to the presenter.
 */
public class GameFragment extends BaseFragment implements GameContract.GameView {

    @BindView(R.id.video_view1)
    LiveVideoView mVideoView1;
    @BindView(R.id.video_view2)
    LiveVideoView mVideoView2;
    @BindView(R.id.av_root_view)
    AVRootView mAvRootView;
    @BindView(R.id.audio_view)
    TXCloudVideoView mAudioView;
    @BindView(R.id.btn_left)
    DirectionView mBtnLeft;
    @BindView(R.id.btn_right)
    DirectionView mBtnRight;
    @BindView(R.id.btn_up)
    DirectionView mBtnUp;
    @BindView(R.id.btn_down)
    DirectionView mBtnDown;
    @BindView(R.id.btn_rotate)
    ImageView mBtnRotate;
    @BindView(R.id.btn_go)
    DirectionView mBtnGo;
    @BindView(R.id.room_persons)
    TextView mRoomPersons;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.iv_signal)
    ImageView mIvSignal;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.rv_message)
    RecyclerView mRvMessage;
    @BindView(R.id.hide_message)
    TextView mHideMessage;
    @BindView(R.id.layout_waiting)
    FrameLayout mLayoutWaiting;
    @BindView(R.id.layout_bad_signal)
    LinearLayout mLayoutBadSignal;
    @BindView(R.id.layout_playing)
    LinearLayout mLayoutPlaying;
    @BindView(R.id.btn_start_game)
    FrameLayout mBtnStartGame;
    @BindView(R.id.tv_start_game)
    TextView mTvStartGame;
    @BindView(R.id.tv_waiting_num)
    TextView mTvWaitingNum;
    @BindView(R.id.mine_coins)
    TextView mTvBalance;
    @BindView(R.id.audience_layout)
    AudienceLayout mAudienceLayout;
    @BindView(R.id.btn_switch_camera)
    ImageButton mBtnSwitchCamera;
    @BindView(R.id.btn_service)
    ImageButton mBtnService;
    @BindView(R.id.tv_price)
    TextView mTvPrice;

    /**
     * Not created here; it is set only by setGamePresenter, and a null value would fail at the
     * first call in initViews.
     */
    protected GameContract.Presenter mGamePresenter;

    private MessageAdapter<MessageItem> mMessageAdapter;

    private InputMethodDialog mImeDialog;

    /**
     * Created only when IS_HUDONGZHIBO_MODE is off; in the other mode both stay null, which is why
     * every lifecycle call on them is null-checked.
     */
    private TXPlayItem mPlayItem1;
    private TXPlayItem mPlayItem2;

    /**
     * Handed to the presenter in configLiveItems and exposed by getAudioItem; onDestroy releases
     * it and clears the field, so a second destroy does nothing.
     */
    private TXAudioItem mAudioItem;

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;
    /**
     * Built in initAudienceLayout; setAudience replaces its data and the click listener reads
     * items from it by position.
     */
    protected AudienceLayout.AudienceAdapter<AudienceListBean.DataBean> mAudienceAdapter;

    public GameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class returns the root view, so the @BindView fields and
        // the @OnClick handler attach to that view and are usable from onViewCreated onward.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both init methods need the bound views, so they run here and not in onCreate.
        initViews();
        initAudienceLayout();

        // Asks the server whether customer service is switched on and stores the answer in
        // UserHelper, which then decides whether the service button shows; on failure the button
        // keeps the visibility it has in the layout.
        CommonProto.get().get_service_switch(new HttpProtocol.Callback<ServiceSwitchBean>() {
            @Override
            public void onSuccess(ServiceSwitchBean serviceSwitchBean) {
                UserHelper.get().saveSwitchService(serviceSwitchBean.data);
                mBtnService.setVisibility(UserHelper.get().isServiceEnable() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // These run on every onStart, so room info, audience and the user's own data are fetched
        // again each time the screen comes back; the results reach the UI through the GameView
        // callbacks.
        mGamePresenter.loadRoomInfo(true);
        mGamePresenter.fetchAudience();
        mGamePresenter.fetchMyInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the players that exist are resumed; in IS_HUDONGZHIBO_MODE they are null and the
        // room manager gets the resume instead.
        if (mPlayItem1 != null)
            mPlayItem1.resumePlay();
        if (mPlayItem2 != null)
            mPlayItem2.resumePlay();
        if (ImConstants.IS_HUDONGZHIBO_MODE) {
            ILiveRoomManager.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so playback and the live room are paused while the fragment is not in
        // the foreground.
        if (mPlayItem1 != null)
            mPlayItem1.pausePlay();
        if (mPlayItem2 != null)
            mPlayItem2.pausePlay();
        if (ImConstants.IS_HUDONGZHIBO_MODE) {
            ILiveRoomManager.getInstance().onPause();
        }
    }

    @Override
    public void onDestroyView() {
        LogPlus.e("销毁View");
        super.onDestroyView();
        // After unbinding, the bound view fields must not be touched; the players outlive the view
        // and are released only in onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        LogPlus.e("销毁Fragment");
        // Stops both players, then the audio item; in IS_HUDONGZHIBO_MODE it leaves the live room
        // asynchronously, only logging the outcome, and calls super last.
        if (mPlayItem1 != null)
            mPlayItem1.destroyPlay();
        if (mPlayItem2 != null)
            mPlayItem2.destroyPlay();
        if (mAudioItem != null) {
            mAudioItem.onDestroy();
            mAudioItem = null;
        }
        if (ImConstants.IS_HUDONGZHIBO_MODE)
            ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    LogPlus.e("退出房间成功");
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    LogPlus.e("退出房间失败 " + module + " , " + errCode + " , " + errMsg);
                }
            });

        super.onDestroy();
    }

    /**
     * The layout resource this fragment uses for its view.
     */
    protected int getLayoutId() {
        return R.layout.fragment_game_video;
    }

    /**
     * Overwritten on every pass of the loop in onSubViewCreated, so afterwards it holds whatever
     * index 9 returned, which may be null.
     */
    public AVVideoView avVideoView;

    private void initViews() {

        if (ImConstants.IS_HUDONGZHIBO_MODE) {
            // The AVRootView is passed to the presenter and registered with the room manager; auto
            // orientation is turned off and sub-view margins and padding are zero, so sub-views
            // are sized only by the listener below.
            mGamePresenter.setAVRootView(mAvRootView);
            mAvRootView.setGravity(2);
            mAvRootView.setLocalFullScreen(true);

            mAvRootView.setAutoOrientation(false);
            mAvRootView.setSubMarginX(0);
            mAvRootView.setSubMarginY(0);
            mAvRootView.setSubPadding(0);

            ILiveRoomManager.getInstance().initAvRootView(mAvRootView);

            // When sub-views appear, each is sized to the whole root view. The loop checks indexes
            // 0 to 9, and each view that exists is rotated 270 degrees, made full screen and
            // rendered black-to-fill in both orientation cases.
            mAvRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
                @Override
                public void onSubViewCreated() {

                    mAvRootView.setSubWidth(mAvRootView.getWidth());
                    mAvRootView.setSubHeight(mAvRootView.getHeight());

                    for (int i = 0; i < 10; i++) {
                        avVideoView = mAvRootView.getViewByIndex(i);
                        if (avVideoView != null) {
                            avVideoView.setRotate(false);
                            avVideoView.setRotation(270);
                            avVideoView.setLocalFullScreen(true);
                            avVideoView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                            avVideoView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                        }
                    }
                }
            });
        }

        // One listener serves all five DirectionView buttons and tells them apart by view id. A
        // press sends the matching Cmd, and releasing any direction button sends STOP. Releasing
        // the go button sends nothing, so GRAB is a single command while a move lasts only as long
        // as the button is held.
        DirectionView.OnDirectClickListener directClickListener = new DirectionView.OnDirectClickListener() {
            @Override
            public void onDirectActionDown(DirectionView directionView) {
                switch (directionView.getId()) {
                    case R.id.btn_down:
                        mGamePresenter.sendControlCmd(Cmd.DOWN, true);
                        break;
                    case R.id.btn_go:
                        mGamePresenter.sendControlCmd(Cmd.GRAB, true);
                        break;
                    case R.id.btn_left:
                        mGamePresenter.sendControlCmd(Cmd.LEFT, true);
                        break;
                    case R.id.btn_right:
                        mGamePresenter.sendControlCmd(Cmd.RIGHT, true);
                        break;
                    case R.id.btn_up:
                        mGamePresenter.sendControlCmd(Cmd.UP, true);
                        break;
                }
            }

            @Override
            public void onDirectActionUp(DirectionView directionView) {
                if (directionView.getId() != R.id.btn_go) {
                    mGamePresenter.sendControlCmd(Cmd.STOP, true);
                }
            }
        };

        mBtnLeft.setOnDirectClickListener(directClickListener);
        mBtnRight.setOnDirectClickListener(directClickListener);
        mBtnUp.setOnDirectClickListener(directClickListener);
        mBtnDown.setOnDirectClickListener(directClickListener);
        mBtnGo.setOnDirectClickListener(directClickListener);

        initMessageList();

        // The dialog is built once per view with the stored tags; any text sent from it goes to
        // the presenter as a chat message.
        mImeDialog = new InputMethodDialog(getActivity());
        mImeDialog.setTags(ImeTagHelper.get().getTags());
        mImeDialog.setOnTextSendListener(new InputMethodDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                mGamePresenter.sendChatMessage(msg);
            }
        });

        // Hides the video surfaces the current mode does not use. Outside IS_HUDONGZHIBO_MODE it
        // builds the two players on the LiveVideoView surfaces, numbered 1 and 2, and hands them
        // to the presenter with the audio item.
        if (ImConstants.IS_HUDONGZHIBO_MODE) {
            mVideoView1.setVisibility(View.GONE);
            mVideoView2.setVisibility(View.GONE);
        } else {
            mAvRootView.setVisibility(View.GONE);
            mPlayItem1 = new TXPlayItem(mVideoView1.getVideoView(), 1);
            mPlayItem2 = new TXPlayItem(mVideoView2.getVideoView(), 2);
            mGamePresenter.configLiveItems(mPlayItem1, mPlayItem2, mAudioItem);
        }

        // Sets placeholders until real data arrives: signal level 4 (the best level setNetSignal
        // yields), zero persons, zero balance and a hidden countdown.
        setNetSignalLevel(4);
        mRoomPersons.setText(ResUtil.getString(R.string.room_persons, 0));
        setBalance(0);
        setCountDownText(false, 0);

        if (!ImConstants.IS_HUDONGZHIBO_MODE) {
            // Camera switching applies only to the two-player setup, so the AVRootView mode skips
            // it.
            setCameraVisible(mGamePresenter.currentCameraIndex());
        }
        // The button state is computed from the presenter's current values, so it is right even
        // before the first room info arrives.
        setStartGameButton(mGamePresenter.canPlay(), mGamePresenter.isBooked(), mGamePresenter.getWaitingNum());
    }

    private void initMessageList() {
        // The layout manager has its own scrolling turned off; the adapter is given the
        // RecyclerView so it can manage the list as messages are added.
        NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(getActivity());
        linearLayoutManager.setNoScroll(true);

        mMessageAdapter = new MessageAdapter<>(mRvMessage);

        mRvMessage.setLayoutManager(linearLayoutManager);
        mRvMessage.setAdapter(mMessageAdapter);
    }

    private void initAudienceLayout() {
        mAudienceAdapter = new AudienceLayout.AudienceAdapter<>();
        mAudienceLayout.setAudienceAdapter(mAudienceAdapter);
        // Tapping an audience avatar opens that user's profile by user_id; the "more" entry opens
        // the full user list for the presenter's room id.
        mAudienceLayout.setOnClickAudienceListener(new AudienceLayout.OnClickAudienceListener() {
            @Override
            public void onClickAudience(AudienceLayout audienceLayout, int position) {
                AudienceListBean.DataBean item = mAudienceAdapter.getItem(position);
                startActivity(UserInformationActivity.newIntent(getActivity(), item.user_id));
            }

            @Override
            public void onClickMoreAudience(AudienceLayout audienceLayout) {
                startActivity(UserListActivity.newIntent(getActivity(), mGamePresenter.getRoomId()));
            }
        });
    }

    /**
     * One handler covers every plain button in the layout, told apart by view id; rotate goes to
     * clickControlButton because it is an ImageView and not a DirectionView.
     */
    @OnClick({R.id.btn_detail, R.id.btn_rotate, R.id.btn_message, R.id.room_persons, R.id.btn_start_game, R.id.btn_share2, R.id.btn_switch_camera, R.id.hide_message, R.id.btn_recharge, R.id.btn_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_detail:
                RoomDetailActivity.launch(getActivity(), mGamePresenter.getRoomInfo());
                break;

            case R.id.btn_rotate:
                clickControlButton(view);
                break;

            case R.id.btn_message:
                mImeDialog.show();
                break;

            case R.id.room_persons:
                startActivity(UserListActivity.newIntent(getActivity(), mGamePresenter.getRoomId()));
                break;

            case R.id.btn_start_game:
                mGamePresenter.onClickStartPlay();
                break;

            case R.id.btn_share2:
                // Sharing works only when the host activity is a BaseShareActivity; the shared
                // link is the QR prefix followed by the user's getTwoNumber value.
                if (getActivity() != null && getActivity() instanceof BaseShareActivity) {
                    ((BaseShareActivity) getActivity()).showShareDialog(Urls.SHARE_QR_CODE_PREFIX + UserHelper.get().getTwoNumber());
                }
                break;

            case R.id.btn_switch_camera:
                mGamePresenter.toSwitchCamera();
                break;

            case R.id.hide_message:
                // Switches the message list between VISIBLE and INVISIBLE, not GONE, so the list
                // keeps its space, and swaps the label between the two strings.
                if (mRvMessage.getVisibility() != View.VISIBLE) {
                    mHideMessage.setText(R.string.text87);
                    mRvMessage.setVisibility(View.VISIBLE);
                } else {
                    mHideMessage.setText(R.string.text88);
                    mRvMessage.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.btn_recharge:
                startActivity(CoinsMallActivity.class);
                break;

            case R.id.btn_service:
                // The room id goes to the service screen as the "roomId" extra.
                Intent intent = new Intent(getActivity(), PersonServiceActivity.class);
                intent.putExtra("roomId", mGamePresenter.getRoomId());
                startActivity(intent);
                break;
        }
    }

    /**
     * Rotate sends a single ROTATE with no STOP after it, unlike the DirectionView buttons.
     */
    private void clickControlButton(View view) {
        switch (view.getId()) {
            case R.id.btn_rotate:
                mGamePresenter.sendControlCmd(Cmd.ROTATE, true);
                break;
        }
    }

    @Override
    public void setGamePresenter(GameContract.Presenter gamePresenter) {
        // Must be called before the fragment's view is created.
        mGamePresenter = gamePresenter;
    }

    @Override
    public InputMethodDialog getImeDialog() {
        return mImeDialog;
    }

    @Override
    public void setAudience(AudienceListBean audienceList) {
        // The total drives both the adapter's count and the room-persons text, so the two always
        // show the same number.
        mAudienceAdapter.setNewData(audienceList.data, audienceList.total);
        mRoomPersons.setText(ResUtil.getString(R.string.room_persons, audienceList.total));
    }

    @Override
    public void setPlayerInfo(final GamePlayer gamePlayer) {
        if (gamePlayer != null) {
            GlideUtil.loadCircleImg(getActivity(), gamePlayer.avatar, mIvAvatar);
            mIvAvatar.setVisibility(View.VISIBLE);

            mIvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(UserInformationActivity.newIntent(getActivity(), gamePlayer.id));
                }
            });
        } else {
            RoomInfoBean.Info roomInfo = mGamePresenter.getRoomInfo();
            if (roomInfo != null) {
                boolean isHasOtherPlay = false;
                if (!TextUtils.isEmpty(roomInfo.play_user_id)) {
                    if (!roomInfo.play_user_id.equals("0"))
                        isHasOtherPlay = true;
                }
                if (isHasOtherPlay) {
                    GlideUtil.loadCircleImg(getActivity(), roomInfo.play_user_avatar, mIvAvatar);
                    // Copied into a final local so the click listener keeps this id even if the
                    // room info changes later.
                    final String roomUserId = roomInfo.play_user_id;
                    mIvAvatar.setVisibility(View.VISIBLE);

                    mIvAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(UserInformationActivity.newIntent(getActivity(), roomUserId));
                        }
                    });
                } else {
                    mIvAvatar.setVisibility(View.INVISIBLE);
                    mIvAvatar.setOnClickListener(null);
                }
            } else {
                mIvAvatar.setVisibility(View.INVISIBLE);
                mIvAvatar.setOnClickListener(null);
            }
        }
    }

    /**
     * Both branches hide the waiting count and show the price. Only the playable branch posts
     * status 3 to GameStatusChangeEvent; the waiting branch grays the button and dims the text to
     * half alpha.
     */
    private void setStartBtnCanPlay(boolean value) {
        if (value) {
            mBtnStartGame.setBackgroundResource(R.mipmap.button_start_game_background);
            mTvStartGame.setText(R.string.start_fuck_baby);
            mTvStartGame.setAlpha(1f);
            mTvWaitingNum.setVisibility(View.GONE);
            mTvPrice.setVisibility(View.VISIBLE);
            GameStatusChangeEvent.getInstance().setGameStatus(3);
        } else {
            mBtnStartGame.setBackgroundResource(R.mipmap.button_start_game_gray);
            mTvStartGame.setText(R.string.waittostart);
            mTvStartGame.setAlpha(0.5f);
            mTvWaitingNum.setVisibility(View.GONE);
            mTvPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStartGameButton(boolean showStartGame, boolean isBooked, int waitingNum) {
        if (showStartGame) {
            RoomInfoBean.Info roomInfo = mGamePresenter.getRoomInfo();
            if (roomInfo != null) {
                boolean isHasOtherPlay = false;
                if (!TextUtils.isEmpty(roomInfo.play_user_id)) {
                    if (!roomInfo.play_user_id.equals("0"))
                        isHasOtherPlay = true;
                }
                boolean isMyselfPlay = false;
                if (isHasOtherPlay) {
                    // The current user is compared with the room's player only when a real player
                    // id is present, which avoids comparing against empty or "0".
                    isMyselfPlay = roomInfo.play_user_id.equals(UserHelper.get().getId());
                }
                boolean isGamePlaying = false;
                if (roomInfo.now_game != null) {
                    isGamePlaying = true;
                }
                if (isGamePlaying) {
                    if (!isMyselfPlay) {
                        setStartBtnCanPlay(false);
                    } else {
                        setStartBtnCanPlay(true);
                    }
                } else {
                    if (isHasOtherPlay) {
                        if (isMyselfPlay) {
                            setStartBtnCanPlay(true);
                        } else {
                            setStartBtnCanPlay(false);
                        }
                    } else {
                        setStartBtnCanPlay(true);
                    }
                }
            } else {
                setStartBtnCanPlay(true);
            }
        } else {
            setStartBtnCanPlay(false);
        }
    }

    @Override
    public void switchGameStatus(boolean gaming) {
        // The waiting and playing layouts are always set opposite to each other, so exactly one is
        // shown.
        mLayoutWaiting.setVisibility(gaming ? View.GONE : View.VISIBLE);
        mLayoutPlaying.setVisibility(!gaming ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSpendCoin(int needCoin) {
        // Shows the price per game from the coin format string.
        mTvPrice.setText(getString(R.string.x_coin2, needCoin));
    }

    @Override
    public void setBalance(long balance) {
        String text;
        // Balances up to 9999 use the coin format, and anything larger is capped as text: 9999
        // shows formatted, while 10000 shows "9999+".
        if (balance <= 9999) {
            text = getString(R.string.x_coin, balance);
        } else {
            text = "9999+";
        }
        mTvBalance.setText(text);
    }

    @Override
    public void setCameraVisible(int cameraIndex) {
        if (mVideoView1 != null) {
            // An index of 1 shows the first surface and any other value shows the second, so at
            // most one of the two is visible at a time.
            mVideoView1.setVisibility(cameraIndex == 1 ? View.VISIBLE : View.GONE);
        }
        if (mVideoView2 != null) {
            mVideoView2.setVisibility(cameraIndex == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setCountDownText(boolean visible, int second) {
        // The text is set only when visible; when the countdown is hidden it keeps its old text.
        mTvCountDown.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mTvCountDown.setText(CommonUtil.fromHtml(ResUtil.getString(R.string.game_count_down, second)));
        }
    }

    @Override
    public void appendMessage(MessageItem messageItem) {
        // Messages only ever get appended here; this method never removes any.
        mMessageAdapter.addData(messageItem);
    }

    @Override
    public void setNetSignal(float ping) {
        // Higher ping gives a lower level: 30 gives 4, 50 gives 3, 80 gives 2, and 150, 0 or a
        // negative ping give 1. The <= 0 check treats a missing measurement as a bad signal, and
        // this method never yields level 0.
        if (ping > 100 || ping <= 0) {
            setNetSignalLevel(1);
        } else if (ping > 65) {
            setNetSignalLevel(2);
        } else if (ping > 40) {
            setNetSignalLevel(3);
        } else {
            setNetSignalLevel(4);
        }
    }

    @Override
    public void showSoundIcon(boolean show) {

    }

    /**
     * Levels 0 and 1 also show the bad-signal banner, while 2, 3 and everything else hide it. Any
     * value above 3, or below 0, falls to the default and shows the level-4 icon.
     */
    public void setNetSignalLevel(int level) {
        switch (level) {
            case 0:
                mIvSignal.setImageResource(R.mipmap.ic_game_net_speed0);
                mLayoutBadSignal.setVisibility(View.VISIBLE);
                break;
            case 1:
                mIvSignal.setImageResource(R.mipmap.ic_game_net_speed1);
                mLayoutBadSignal.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIvSignal.setImageResource(R.mipmap.ic_game_net_speed2);
                mLayoutBadSignal.setVisibility(View.GONE);
                break;
            case 3:
                mIvSignal.setImageResource(R.mipmap.ic_game_net_speed3);
                mLayoutBadSignal.setVisibility(View.GONE);
                break;
            default:
                mIvSignal.setImageResource(R.mipmap.ic_game_net_speed4);
                mLayoutBadSignal.setVisibility(View.GONE);
        }
    }

    @Override
    public TXAudioItem getAudioItem() {
        return mAudioItem;
    }

    @Override
    public TXPlayItem getPlayItem1() {
        return mPlayItem1;
    }

    @Override
    public TXPlayItem getPlayItem2() {
        return mPlayItem2;
    }
}
