/*
 * Covers the game room's audience strip, the current player's avatar, the balance, sharing, the
 * signal icon and which video view shows, and provides the login, enter and Peer helpers that the
 * room's other tests use. Each test makes a new room of price 10, logs a new user in on this
 * device, adds a Peer to the room's IM group and enters; enter returns only once the peer has
 * received the app's type 3 entry message. A Peer plays the other device by posting to the test
 * server's room and IM calls. Messages to the app are built by imText as JSON strings sent through
 * the group.
 */
package com.peltarel.wawalaile.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.home.activity.UserInformationActivity;
import com.peltarel.wawalaile.home.activity.UserListActivity;
import com.peltarel.wawalaile.home.widget.AudienceLayout;
import com.peltarel.wawalaile.home.widget.CatchSuccessDialog;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.activity.CoinsMallActivity;
import com.peltarel.wawalaile.utils.NetPing;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.Accounts;
import server.Prizes;
import server.Rooms;

/** The room's audience, player, balance, share and signal; helpers for the room's tests. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomTest {
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Counts logins and peers made in this run; with nanoTime it keeps every openid new.
     */
    private static int sLogins;

    private Rooms.Room mRoom;
    private Peer mPeer;
    private ActivityController<GameActivity> mController;
    private GameActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mRoom = TestServer.SERVER.rooms.add("大象机", "小象", 10);
        login("me");
        mPeer = new Peer(mRoom);
        mController = enter(mRoom, mPeer);
        mActivity = mController.get();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Takes the next started intent from this activity, so each call moves on to the next one.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private String shared() {
        Intent chooser = nextStarted();
        // Sharing starts a chooser whose wrapped intent carries the shared text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private void assertStarted(Class<?> activity, String extra, String value) {
        Intent intent = nextStarted();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // A null extra name checks only which activity was started.
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }

    private String imText(int type, String userId, String more) {
        // more is appended as raw JSON after room_id, so it must begin with a comma.
        return "{\"type\":" + type + ",\"user_id\":\"" + userId + "\",\"room_id\":\"" + mRoom.id + "\"" + more + "}";
    }

    @Test
    public void audienceFollowsEntryAndExitAndOpensCardAndList() throws Exception {
        AudienceLayout strip = mActivity.findViewById(R.id.audience_layout);
        TestServer.await(() -> text(R.id.room_persons).equals("1人在房间"));
        // The peer enters on the server first, then announces it with type 3, as the app itself
        // does.
        mPeer.room("room_info");
        mPeer.send(imText(3, mPeer.id("id"), ""));
        TestServer.await(() -> text(R.id.room_persons).equals("2人在房间"));
        // The peer, as the newest face, sits at index 0, and the "more" entry at index 2 opens the
        // list of the room's users.
        assertEquals(3, strip.getChildCount()); // two faces, newest first, and "more"
        strip.getChildAt(0).performClick();
        assertStarted(UserInformationActivity.class, "user_id", mPeer.id("id"));
        strip.getChildAt(2).performClick();
        assertStarted(UserListActivity.class, "room_id", mRoom.id);

        // Leaving works the same way in reverse: exit_room on the server, then a type 4 message.
        mPeer.room("exit_room");
        mPeer.send(imText(4, mPeer.id("id"), ""));
        TestServer.await(() -> text(R.id.room_persons).equals("1人在房间"));
    }

    @Test
    public void currentPlayerAvatarShowsAndOpensTheirCard() throws Exception {
        ImageView avatar = mActivity.findViewById(R.id.iv_avatar);
        assertEquals(View.INVISIBLE, avatar.getVisibility());
        // The peer starts a game on the server; the type 2 notice carrying its game id makes the
        // app show the peer's avatar.
        String gameId = mPeer.room("room_game_start").getAsJsonObject("data").get("id").getAsString();
        mPeer.send(imText(2, mPeer.id("id"), ",\"game_id\":\"" + gameId + "\",\"name\":\"peer\",\"avatar\":\"\""));
        TestServer.await(() -> avatar.getVisibility() == View.VISIBLE);
        avatar.performClick();
        assertStarted(UserInformationActivity.class, "user_id", mPeer.id("id"));
    }

    @Test
    public void balanceFromGetInfoAndRecharge() throws Exception {
        // A new account's balance is shown as "200币".
        TestServer.await(() -> text(R.id.mine_coins).equals("200币"));
        mActivity.findViewById(R.id.btn_recharge).performClick();
        assertStarted(CoinsMallActivity.class, null, null);

        // back from the mall with more than 9999 coins
        Accounts.User me = TestServer.SERVER.accounts.byId(UserHelper.get().getId());
        // 200 + 10000 gives 10200, above the 9999 the label can show.
        TestServer.SERVER.accounts.addCoins(me, 10000, "test");
        // Going through restart makes the screen fetch the balance again, as on return from the
        // mall.
        mController.pause().stop().restart().start().resume();
        TestServer.await(() -> text(R.id.mine_coins).equals("9999+"));
    }

    @Test
    public void shareButtonsAndCatchShareOpenTheShareSheet() throws Exception {
        // Both share buttons send the same invite text, built from the user's two-number id.
        String invite = Urls.SHARE_QR_CODE_PREFIX + UserHelper.get().getTwoNumber();
        mActivity.findViewById(R.id.btn_share).performClick();
        assertEquals(invite, shared());
        mActivity.findViewById(R.id.btn_share2).performClick();
        assertEquals(invite, shared());

        // the server ends a caught game of mine: the success dialog's share sends the game's video
        Prizes.GameRecord game = TestServer.SERVER.prizes.addRecord(UserHelper.get().getId(), mRoom.id, "小象", "", true);
        game.video = "http://video.example/catch.mp4";
        TestServer.SERVER.im.push(mRoom.id, imText(10, UserHelper.get().getId(), ",\"success\":\"1\",\"game_id\":\"" + game.id + "\""));
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CatchSuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        // Lets the dialog finish its setup before its share button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        TestServer.await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        // The catch share adds the game's id and video to the invite text.
        assertEquals(invite + "&game_id=" + game.id + "&video=" + game.video, shared());
    }

    @Test
    public void signalIconFollowsPingTime() throws Exception {
        ImageView signal = mActivity.findViewById(R.id.iv_signal);
        Drawable layoutIcon = signal.getDrawable();
        // the tests' wawa.ping is this machine: a real ping of it answers in far less than 40 ms, the best level
        TestServer.await(() -> signal.getDrawable() != layoutIcon
                && shadowOf(signal.getDrawable()).getCreatedFromResId() == R.mipmap.ic_game_net_speed4);
        assertEquals(View.GONE, mActivity.findViewById(R.id.layout_bad_signal).getVisibility());

        // the ping started a second time, then the room closes: nothing more comes from it
        Object presenter = GameRoomSoundTest.field(mActivity, "mGamePresenter");
        NetPing ping = (NetPing) GameRoomSoundTest.field(presenter, "mNetPing");
        // Starting the ping a second time must not leave a second pinger running after the room
        // closes.
        ping.startPing();
        mController.pause().stop().destroy();
        final int[] after = {0};
        // The listener is swapped after destroy, so any callback counted here came after the room
        // was closed.
        ping.setPingListener(time -> after[0]++);
        // 60 rounds of 50 ms, about 3 s of looper time and of real time, give a stray ping the
        // chance to answer.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(0, after[0]);
    }

    @Test
    public void liveRoomShowsOnlyItsOwnVideoView() {
        // interactive-live mode (the app's setting) plays through the AV root view; the two player views stay hidden
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.av_root_view).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.video_view1).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.video_view2).getVisibility());
    }

    /**
     * Logs a new user in as the login screen does (server, then IM) and keeps it in UserHelper. Also lets ButterKnife
     * take the test's first click: its debounce flag is static, and a test that ended right after a click left it off.
     */
    static LoginBean login(String name) throws Exception {
        // Resets ButterKnife's static debounce flag by reflection before anything in this test is
        // clicked.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        final LoginBean[] out = new LoginBean[1];
        // The openid joins the name, the login count and nanoTime, so every call makes a new
        // account; IM login runs only after the server login has answered.
        LoginNetWorkHttp.get().rxWechatLogin("openid-" + name + "-" + (++sLogins) + "-" + System.nanoTime(), "", name, "0")
                .flatMap(bean -> LoginNetWorkHttp.get().rxImLogin(bean))
                .subscribe(bean -> out[0] = bean);
        TestServer.await(() -> out[0] != null);
        UserHelper.get().saveToken(out[0].data.token);
        UserHelper.get().saveUserInfo(out[0]);
        return out[0];
    }

    /** Enters the room as home does (room_info, then GameActivity) and waits until the app is in the room's IM group (the peer hears its type 3). */
    static ActivityController<GameActivity> enter(Rooms.Room room, Peer peer) throws Exception {
        final RoomInfoBean[] info = new RoomInfoBean[1];
        // The room info comes from the server asynchronously and is awaited before the activity is
        // built with it.
        GameProto.get().rx_room_info(room.id).subscribe(bean -> info[0] = bean);
        TestServer.await(() -> info[0] != null);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                GameActivity.newIntent(RuntimeEnvironment.getApplication(), info[0].data, false)).setup();
        // The fetch answer embeds each message's text as an escaped JSON string, so the type 3
        // marker is matched with its quotes escaped.
        TestServer.await(() -> peer.fetch().contains("\\\"type\\\":3"));
        return controller;
    }

    /** Another player: a server account in the room's IM group, driven through the server's calls. */
    static class Peer {
        final JsonObject user;
        final String roomId;

        Peer(Rooms.Room room) throws Exception {
            roomId = room.id;
            // Creates the peer's account through the server's login call; the answer's data object
            // is kept and later read through id().
            user = post("wx_login", "openid", "peer-" + (++sLogins) + "-" + System.nanoTime(), "nicename", "peer", "avatar", "", "sex", "0")
                    .getAsJsonObject("data");
            // The IM identifier is the login answer's tim_uid; the peer logs into IM first, then
            // joins the room's group.
            post("im", "api_name", "login", "identifier", id("tim_uid"));
            post("im", "api_name", "join", "identifier", id("tim_uid"), "group", roomId);
        }

        String id(String field) {
            // Reads a field of the login answer, such as id, token or tim_uid.
            return user.get(field).getAsString();
        }

        /** The IM messages this player got so far, as the server answered them. */
        String fetch() throws Exception {
            // Fetches from the start every time, so the answer holds all messages received since
            // joining.
            return post("im", "api_name", "fetch", "identifier", id("tim_uid"), "after", "0").toString();
        }

        void send(String textMsgJson) throws Exception {
            post("im", "api_name", "send", "identifier", id("tim_uid"), "group", roomId, "text", textMsgJson);
        }

        /** Calls a room api as this player. */
        JsonObject room(String api) throws Exception {
            // Room calls are made with the peer's token, so the server treats them as the peer's
            // own.
            return post("room", "api_name", api, "token", id("token"), "room_id", roomId);
        }
    }

    static JsonObject post(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // params alternate key and value, so the number of arguments must be even.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // Posts straight to Urls.BASE, the same base the app uses.
        Request request = new Request.Builder().url(Urls.BASE + path).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
