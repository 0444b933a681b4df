/*
 * Looks up every view the game screen needs from a root view, stores each one in the matching
 * field of the given GameFragment, and sends taps on ten of those views to that fragment's single
 * onViewClicked method. Every lookup is required: if a listed id is missing from the layout, or
 * its view has the wrong type, the constructor fails with an exception. Each view that gets a
 * click listener is also kept in a field of this class. That lets unbind later detach the
 * listeners and clear both those fields and the fragment's view fields. unbind may run only once.
 */
package com.peltarel.wawalaile.game.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ralvefen.liteavsdk.widget.LiveVideoView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.widget.AudienceLayout;
import com.peltarel.wawalaile.home.widget.longclick.DirectionView;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class GameFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private GameFragment target;

    /**
     * Each of these ten fields holds one view that received a click listener, so unbind can remove
     * the listener from exactly those views. Views bound only as fields are not kept here.
     */
    private View view2131296690;
    private View view2131296350;
    private View view2131296343;
    private View view2131296463;
    private View view2131296346;
    private View view2131296341;
    private View view2131296331;
    private View view2131296338;
    private View view2131296323;
    private View view2131296345;

    @UiThread
    public GameFragment_ViewBinding(final GameFragment target, View source) {
        this.target = target;

        // Reused holder for each view that is both cast into a fragment field and given a
        // listener, so the same reference can also be stored for unbind.
        View view;
        // The audio surface, the AV root view and both video views are bound as fields only. None
        // of them gets a listener here.
        target.mAudioView = Utils.findRequiredViewAsType(source, R.id.audio_view, "field 'mAudioView'", TXCloudVideoView.class);
        target.mAvRootView = Utils.findRequiredViewAsType(source, R.id.av_root_view, "field 'mAvRootView'", AVRootView.class);
        target.mVideoView2 = Utils.findRequiredViewAsType(source, R.id.video_view2, "field 'mVideoView2'", LiveVideoView.class);
        target.mVideoView1 = Utils.findRequiredViewAsType(source, R.id.video_view1, "field 'mVideoView1'", LiveVideoView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        // The description string appears only in the exception message when the id is missing. It
        // names both the field and the handler that depend on the view.
        view = Utils.findRequiredView(source, R.id.room_persons, "field 'mRoomPersons' and method 'onViewClicked'");
        // castView checks the already found view against TextView, so a different widget type
        // under this id fails here rather than later in the fragment.
        target.mRoomPersons = Utils.castView(view, R.id.room_persons, "field 'mRoomPersons'", TextView.class);
        view2131296690 = view;
        // DebouncingOnClickListener suppresses rapid repeated taps. All ten listeners call the
        // same onViewClicked, which has to tell the buttons apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view itself, so its id is what identifies which button fired.
                target.onViewClicked(p0);
            }
        });
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.mine_coins, "field 'mTvBalance'", TextView.class);
        target.mAudienceLayout = Utils.findRequiredViewAsType(source, R.id.audience_layout, "field 'mAudienceLayout'", AudienceLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_switch_camera, "field 'mBtnSwitchCamera' and method 'onViewClicked'");
        target.mBtnSwitchCamera = Utils.castView(view, R.id.btn_switch_camera, "field 'mBtnSwitchCamera'", ImageButton.class);
        view2131296350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_service, "field 'mBtnService' and method 'onViewClicked'");
        target.mBtnService = Utils.castView(view, R.id.btn_service, "field 'mBtnService'", ImageButton.class);
        view2131296343 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'mRvMessage'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.hide_message, "field 'mHideMessage' and method 'onViewClicked'");
        target.mHideMessage = Utils.castView(view, R.id.hide_message, "field 'mHideMessage'", TextView.class);
        view2131296463 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
        target.mIvSignal = Utils.findRequiredViewAsType(source, R.id.iv_signal, "field 'mIvSignal'", ImageView.class);
        target.mLayoutWaiting = Utils.findRequiredViewAsType(source, R.id.layout_waiting, "field 'mLayoutWaiting'", FrameLayout.class);
        target.mLayoutBadSignal = Utils.findRequiredViewAsType(source, R.id.layout_bad_signal, "field 'mLayoutBadSignal'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_start_game, "field 'mBtnStartGame' and method 'onViewClicked'");
        // The start control is bound as a FrameLayout, so taps anywhere on the container reach
        // onViewClicked.
        target.mBtnStartGame = Utils.castView(view, R.id.btn_start_game, "field 'mBtnStartGame'", FrameLayout.class);
        view2131296346 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvStartGame = Utils.findRequiredViewAsType(source, R.id.tv_start_game, "field 'mTvStartGame'", TextView.class);
        target.mTvWaitingNum = Utils.findRequiredViewAsType(source, R.id.tv_waiting_num, "field 'mTvWaitingNum'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mLayoutPlaying = Utils.findRequiredViewAsType(source, R.id.layout_playing, "field 'mLayoutPlaying'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mBtnRotate' and method 'onViewClicked'");
        // The rotate control is bound as an ImageView, not an ImageButton, yet it still gets the
        // shared click handler.
        target.mBtnRotate = Utils.castView(view, R.id.btn_rotate, "field 'mBtnRotate'", ImageView.class);
        view2131296341 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The five direction controls are bound as fields only. No click listener is attached to
        // them in this class.
        target.mBtnUp = Utils.findRequiredViewAsType(source, R.id.btn_up, "field 'mBtnUp'", DirectionView.class);
        target.mBtnDown = Utils.findRequiredViewAsType(source, R.id.btn_down, "field 'mBtnDown'", DirectionView.class);
        target.mBtnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'mBtnLeft'", DirectionView.class);
        target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'mBtnRight'", DirectionView.class);
        target.mBtnGo = Utils.findRequiredViewAsType(source, R.id.btn_go, "field 'mBtnGo'", DirectionView.class);
        // This view and the three after it have no field in the fragment. They are looked up only
        // to attach the click handler, so the message names just the method.
        view = Utils.findRequiredView(source, R.id.btn_message, "method 'onViewClicked'");
        view2131296331 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'onViewClicked'");
        view2131296338 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_detail, "method 'onViewClicked'");
        view2131296323 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share2, "method 'onViewClicked'");
        view2131296345 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the reference to a local before clearing the field, so the rest of the method can
        // still reach the fragment.
        GameFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding must be paired
        // with exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's view fields drops its references to the old view hierarchy. Any
        // use of them after this point sees null.
        target.mAudioView = null;
        target.mAvRootView = null;
        target.mVideoView2 = null;
        target.mVideoView1 = null;
        target.mIvAvatar = null;
        target.mRoomPersons = null;
        target.mTvBalance = null;
        target.mAudienceLayout = null;
        target.mBtnSwitchCamera = null;
        target.mBtnService = null;
        target.mRvMessage = null;
        target.mHideMessage = null;
        target.mTvCountDown = null;
        target.mIvSignal = null;
        target.mLayoutWaiting = null;
        target.mLayoutBadSignal = null;
        target.mBtnStartGame = null;
        target.mTvStartGame = null;
        target.mTvWaitingNum = null;
        target.mTvPrice = null;
        target.mLayoutPlaying = null;
        target.mBtnRotate = null;
        target.mBtnUp = null;
        target.mBtnDown = null;
        target.mBtnLeft = null;
        target.mBtnRight = null;
        target.mBtnGo = null;

        // Removing each listener cuts the path from the view back to the fragment through the
        // anonymous listener that captured target. All ten fields are non-null here, because the
        // constructor either assigned all of them or threw before any instance existed.
        view2131296690.setOnClickListener(null);
        view2131296690 = null;
        view2131296350.setOnClickListener(null);
        view2131296350 = null;
        view2131296343.setOnClickListener(null);
        view2131296343 = null;
        view2131296463.setOnClickListener(null);
        view2131296463 = null;
        view2131296346.setOnClickListener(null);
        view2131296346 = null;
        view2131296341.setOnClickListener(null);
        view2131296341 = null;
        view2131296331.setOnClickListener(null);
        view2131296331 = null;
        view2131296338.setOnClickListener(null);
        view2131296338 = null;
        view2131296323.setOnClickListener(null);
        view2131296323 = null;
        view2131296345.setOnClickListener(null);
        view2131296345 = null;
    }
}
