/*
 * Drives the game screen under Robolectric against the shared test server (SERVER), checking what
 * the app shows against the server's own state: balances, game records, the running game and IM
 * messages. setUp logs in a new account on this device and joins a separate IM client (watcher) to
 * room "6"'s group, so each test can see what the app announces there. Other players act through
 * form posts, as another device would. tearDown restores the static live-mode flag and the room's
 * price, and sends grab for each player so the next test finds the machine free. Waits mix await
 * polling with idle, which advances the main looper's clock.
 */
package com.peltarel.wawalaile.game;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.dialog.CountDownDialog;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.home.widget.CatchFailureDialog;
import com.peltarel.wawalaile.home.widget.CatchSuccessDialog;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.txim.ImConstants;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.BaseVideoView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Rooms;

/** Enter a room, watch, start, steer, grab and result, leave (the server stand-in plays the machine). */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * The account logged in on this device by setUp; its token is also used by tearDown to end any
     * game it left running.
     */
    private LoginBean me;
    /** Another player, on another device. */
    private LoginBean other;
    /**
     * The server's own room object, shared by all tests; a test that changes its price relies on
     * tearDown to put it back.
     */
    private Rooms.Room room;
    /**
     * The room's price when the test began; tearDown restores it and coins() uses it to work out
     * balances.
     */
    private int price;
    /** Another IM client in the room's group: sees what the app announces there. */
    private ImClient watcher;
    /**
     * The controller of the activity last opened through open(); tearDown destroys it unless a
     * test already did so and set it to null.
     */
    private ActivityController<?> screen;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        room = SERVER.rooms.byId("6"); // 海豚机, 30 coins a game
        price = room.price;
        // nanoTime makes the identifier new for each test, so this client only holds messages sent
        // since this test joined.
        watcher = new ImClient("watch" + System.nanoTime(), room.id);
        me = login("me");
    }

    @After
    public void tearDown() throws Exception {
        // Closes a screen the test left open before server state is reset, so it sends nothing
        // during the cleanup.
        if (screen != null) screen.pause().stop().destroy();
        // The flag is static and outlives the test; liteAvPlayersBeginAndSwitch sets it to false.
        ImConstants.IS_HUDONGZHIBO_MODE = true;
        room.price = price;
        // ends a game still running, so the next test finds the machine free
        for (LoginBean player : new LoginBean[]{me, other}) {
            // Grab is sent whether or not a game is running, and the answer is ignored; other is
            // null in tests that never registered it.
            if (player != null) post("room", "api_name", "room_game_cmd", "token", player.data.token, "room_id", room.id, "cmd", "grab");
        }
    }

    // ---- enter a room ----

    @Test
    public void entersTheRoomFromTheGridAndFromQuickStart() throws Exception {
        // open stores the controller in screen, so tearDown would close this screen if the test
        // failed before destroying it.
        HomeActivity home = open(Robolectric.buildActivity(HomeActivity.class));
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // Adapter positions are one higher than the server's list positions because the header
        // holds position 0.
        int position = SERVER.rooms.all().indexOf(room) + 1; // the grid's header comes first
        await(() -> grid.getAdapter().getItemCount() > position);
        grid.scrollToPosition(position);
        // The holder only exists once the scroll has laid the row out.
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Clicking the row starts the game screen; nextStarted takes that intent out of the
        // application's queue of started activities.
        Intent intent = nextStarted();
        assertEquals(room.id, ((RoomInfoBean.Info) intent.getSerializableExtra("room_info")).id);

        home.findViewById(R.id.quick_start).performClick();
        // Quick start also opens the game screen with some room's info, not necessarily this
        // room's, so only its presence is checked.
        Intent quick = nextStarted();
        assertEquals(GameActivity.class.getName(), quick.getComponent().getClassName());
        assertNotNull(quick.getSerializableExtra("room_info"));
        // Home is closed here because enter's open call replaces screen, and tearDown would
        // otherwise never destroy it.
        screen.pause().stop().destroy();

        // Enters with the intent that the grid row built, so the room info it carries is the one
        // checked below.
        enter(intent);
        assertEquals("30币/次", text(R.id.tv_price));
        assertEquals("开始抓娃娃", text(R.id.tv_start_game));
    }

    @Test
    public void yourTurnDialogEntersAndStartsTheGame() throws Exception {
        HomeActivity home = open(Robolectric.buildActivity(HomeActivity.class));
        // A type 11 message pushed to group "0", naming this user and room, is what makes the app
        // show CountDownDialog.
        SERVER.im.push("0", "{\"type\":11,\"user_id\":\"" + me.data.id + "\",\"room_id\":\"" + room.id + "\"}");
        await(() -> shown(CountDownDialog.class) != null);
        shown(CountDownDialog.class).findViewById(R.id.btn_start_now).performClick();
        Intent intent = nextStarted();
        screen.pause().stop().destroy();

        enter(intent);
        // Entering from that dialog starts a game without the start button, so the server records
        // one game for this player.
        await(() -> gamesOf(me) == 1);
        await(() -> visible(R.id.layout_playing));
    }

    // ---- watch ----

    @Test
    public void watchesBothCamerasAndSwitches() throws Exception {
        enter(room);
        AVRootView root = game.findViewById(R.id.av_root_view);
        // With the default camera, view index 1 shows the front anchor's stream and index 0 shows
        // the side anchor's; switching swaps them.
        assertEquals(room.front_anchor, shown(root, 1));
        assertEquals(room.side_anchor, shown(root, 0));
        click(R.id.btn_switch_camera);
        assertEquals(room.side_anchor, shown(root, 1));
        assertEquals(room.front_anchor, shown(root, 0));
    }

    @Test
    public void liteAvPlayersBeginAndSwitch() throws Exception {
        // false makes the room play through the two player views instead of the AV root view.
        ImConstants.IS_HUDONGZHIBO_MODE = false;
        enter(room);
        // entered: the play-begin event closed the wait dialog
        assertFalse(visible(R.id.av_root_view));
        assertTrue(visible(R.id.video_view1));
        click(R.id.btn_switch_camera);
        assertTrue(visible(R.id.video_view2));
        assertFalse(visible(R.id.video_view1));
    }

    // ---- start a game ----

    @Test
    public void startTakesThePriceShowsThePanelAndAnnounces() throws Exception {
        enter(room);
        startGame();
        // coin is a String, compared with the price taken off the starting balance once.
        assertEquals(coins(1), user(me).coin);
        // The countdown has been running since the start, so anything from 30 down to 20 seconds
        // is accepted.
        assertTrue(text(R.id.tv_count_down), text(R.id.tv_count_down).matches("游戏倒计时 (30|2\\d) 秒"));
        // The balance shown follows the server only after the app fetches it, hence the wait.
        await(() -> (coins(1) + "币").equals(text(R.id.mine_coins)));
        // A type 2 message from this user is the group's notice that a game has started.
        await(() -> watcher.saw(2, me.data.id));
    }

    @Test
    public void shortBalanceShowsTheServersRefusal() throws Exception {
        // Brings the balance to five coins below one game; with a price of 30 the user holds 25.
        SERVER.accounts.addCoins(user(me), price - 5 - Accounts.START_COINS, "test");
        enter(room);
        click(R.id.btn_start_game);
        await(() -> "娃娃币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(visible(R.id.layout_playing));
        // The refused start takes nothing, so the balance is still price - 5.
        assertEquals(String.valueOf(price - 5), user(me).coin);
    }

    @Test
    public void startButtonIsGreyAndInertWhenNotMyTurn() throws Exception {
        other = register("other");
        // Other takes the machine first, so for this user the room is busy from the moment of
        // entry.
        post("room", "api_name", "room_game_start", "token", other.data.token, "room_id", room.id);
        enter(room);
        assertEquals("等待中", text(R.id.tv_start_game));
        click(R.id.btn_start_game);
        // Gives any request the click might have made time to run before the server is checked.
        idle(500);
        assertEquals(0, gamesOf(me));
        assertEquals(coins(0), user(me).coin);
        assertFalse(visible(R.id.layout_playing));
    }

    // ---- steer ----

    @Test
    public void directionsSendTheirCommandsRemappedOnTheSideCamera() throws Exception {
        enter(room);
        startGame();
        click(R.id.btn_switch_camera);
        // side camera: down goes right, right goes up; each release sends stop
        press(R.id.btn_down);
        press(R.id.btn_down);
        press(R.id.btn_right);
        press(R.id.btn_right);
        click(R.id.btn_rotate);
        // totals counts commands: four presses each send a direction and a stop (8), and the
        // rotate adds 1, for 9.
        await(() -> "9".equals(nowGame().get("totals")));
        // touch rather than press: no idle follows, and the server's now_game is polled directly
        // until it empties.
        touch(R.id.btn_go);
        while (!nowGame().isEmpty()) Thread.sleep(10);
        Thread.sleep(50);
        await(() -> resultDialog() instanceof CatchSuccessDialog);
    }

    // ---- grab, result, play again ----

    @Test
    public void grabEndsTheGameWithTheServersResultAndPlayAgain() throws Exception {
        enter(room);
        startGame();
        press(R.id.btn_up);
        press(R.id.btn_up);
        press(R.id.btn_right);
        press(R.id.btn_right);
        // Four presses, each sending a direction and then a stop, make 8 commands; no rotate this
        // time.
        await(() -> "8".equals(nowGame().get("totals")));
        press(R.id.btn_go);
        await(() -> resultDialog() instanceof CatchSuccessDialog);
        Dialog success = resultDialog();
        assertEquals("恭喜抓中海豚！", ((TextView) success.findViewById(R.id.tv_result)).getText().toString());
        assertTrue(success.findViewById(R.id.img_show).isShown());
        // The successful grab left exactly one prize for this user.
        assertEquals(1, SERVER.prizes.dollsOf(me.data.id).size());

        // the room info that the grab fetches (5 ms later) and the result's, else one may answer after the next start and close its panel
        Thread.sleep(100);
        TestServer.awaitIo(1); // the one left is the room's ping, which runs while the room is open
        // Play again starts a second game straight from the result dialog.
        success.findViewById(R.id.btn_play_again).performClick();
        await(() -> gamesOf(me) == 2 && visible(R.id.layout_playing));
        // Two games' prices are now gone; with a start of 200 and a price of 30 that leaves "140".
        assertEquals(coins(2), user(me).coin);
        press(R.id.btn_go);
        // This time the server ends the game in a failure, so the prize count below stays at 1.
        await(() -> resultDialog() instanceof CatchFailureDialog);
        assertEquals(1, SERVER.prizes.dollsOf(me.data.id).size());
        await(() -> (coins(2) + "币").equals(text(R.id.mine_coins)));
    }

    // ---- the room's state follows its IM group ----

    @Test
    public void roomStateFollowsTheGroupsMessages() throws Exception {
        enter(room);
        // Entering sent a type 3 message from this user to the group.
        assertTrue(watcher.saw(3, me.data.id));
        other = register("other");
        // The game id from the start answer goes into the type 2 notice, as a starting player's
        // app would send it.
        String gameId = post("room", "api_name", "room_game_start", "token", other.data.token, "room_id", room.id)
                .getAsJsonObject("data").get("id").getAsString();
        // The notice comes from the watcher, not from other, so the app trusts the group message
        // rather than where it came from.
        watcher.send("{\"type\":2,\"user_id\":\"" + other.data.id + "\",\"game_id\":\"" + gameId + "\",\"name\":\"other\",\"avatar\":\"\"}");
        await(() -> "等待中".equals(text(R.id.tv_start_game)) && visible(R.id.iv_avatar));

        // Other's game ends on the server; the app must return to the free state and hide the
        // player's avatar.
        post("room", "api_name", "room_game_cmd", "token", other.data.token, "room_id", room.id, "cmd", "grab");
        await(() -> "开始抓娃娃".equals(text(R.id.tv_start_game)) && !visible(R.id.iv_avatar));
        // The ended game was not this user's, so no result dialog opens.
        assertNull(resultDialog());

        // Only the server's copy changes; the app learns of it from the type 14 message, which
        // makes it fetch the room again.
        room.price = 33;
        SERVER.im.push(room.id, "{\"type\":14,\"room_id\":\"" + room.id + "\"}");
        await(() -> "33币/次".equals(text(R.id.tv_price)));
    }

    // ---- leave ----

    @Test
    public void backButtonLeavesTheRoomAndItsGroup() throws Exception {
        enter(room);
        // The server lists this user in the room's audience once the app has entered.
        assertTrue(room.audience.containsKey(me.data.id));
        click(R.id.btn_back);
        assertTrue(game.isFinishing());
        screen.pause().stop().destroy();
        // Set to null so tearDown does not destroy this screen a second time.
        screen = null;
        // Leaving sends a type 4 message to the group and removes the user from the server's
        // audience.
        await(() -> watcher.saw(4, me.data.id) && !room.audience.containsKey(me.data.id));
    }

    @Test
    public void leavingWhilePlayingAsksFirst() throws Exception {
        enter(room);
        startGame();
        game.onBackPressed();
        // Leaving during a game opens a confirmation dialog instead of finishing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你正在游戏中，确定要离开房间吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the player in the room.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertFalse(game.isFinishing());
        game.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(game.isFinishing());
    }

    // ---- helpers ----

    /** Logs in as the WeChat login does: the server's login, then IM; saved as the login screens save it. */
    static LoginBean login(String name) throws Exception {
        // Registers first, then logs the same account into IM; token and user info are saved only
        // after IM login has answered.
        LoginBean bean = register(name);
        AtomicReference<LoginBean> done = new AtomicReference<>();
        LoginNetWorkHttp.get().rxImLogin(bean).subscribe(done::set);
        await(() -> done.get() != null);
        UserHelper.get().saveToken(bean.data.token);
        UserHelper.get().saveUserInfo(bean);
        return bean;
    }

    /** A new account on the server (a first WeChat login), not logged in on this device. */
    static LoginBean register(String name) {
        // blockingFirst waits on the test thread for the server's answer; nanoTime keeps each
        // openid, and so each account, new.
        return LoginNetWorkHttp.get().rxWechatLogin("openid" + System.nanoTime(), "", name, "1").blockingFirst();
    }

    private <A extends android.app.Activity> A open(ActivityController<A> controller) {
        // Kept in screen so tearDown closes it; setup() takes the activity through create, start
        // and resume.
        screen = controller;
        return controller.setup().get();
    }

    /** Opens the room as Home does, with the room info the server gives; ready once the app joined the group. */
    private void enter(Rooms.Room r) throws Exception {
        // Fetches the room info on the test thread, as Home would before opening the room.
        RoomInfoBean.Info info = GameProto.get().rx_room_info(r.id).blockingFirst().data;
        enter(GameActivity.newIntent(RuntimeEnvironment.getApplication(), info, false));
    }

    private void enter(Intent intent) throws Exception {
        game = open(Robolectric.buildActivity(GameActivity.class, intent));
        String roomId = ((RoomInfoBean.Info) intent.getSerializableExtra("room_info")).id;
        // The screen opens with a wait dialog that closes once the video is playing; entering is
        // done only after that.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The watcher only sits in the test room's group, so the entry message is awaited only for
        // that room.
        if (roomId.equals(room.id)) await(() -> watcher.saw(3, me.data.id));
    }

    private void startGame() throws Exception {
        click(R.id.btn_start_game);
        // The game counts as started once the server has recorded it and the app shows the playing
        // panel.
        await(() -> gamesOf(me) == 1 && visible(R.id.layout_playing));
        // Lets the start's follow-up work on the main looper run before the test steers.
        idle(100);
    }

    private Intent nextStarted() throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            // getNextStartedActivity removes the intent it returns, so each call yields the next
            // start in order.
            next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        // Lets the main looper run what the click posted, 50 ms of its clock.
        idle(50);
    }

    private void press(int id) {
        touch(id);
        idle(50);
    }

    /** A finger down and up on the view, through the window as a touch arrives. */
    private void touch(int id) {
        View v = game.findViewById(id);
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // The up comes 50 ms after the down, in the events' own time.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within the next ms milliseconds of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return game.findViewById(id).isShown();
    }

    private static Dialog resultDialog() {
        // Only the latest dialog is checked, so a result dialog hidden behind a newer dialog gives
        // null.
        Dialog d = ShadowDialog.getLatestDialog();
        return (d instanceof CatchSuccessDialog || d instanceof CatchFailureDialog) && d.isShowing() ? d : null;
    }

    /** The last dialog of this kind shown and still showing, or null. */
    private static Dialog shown(Class<? extends Dialog> kind) {
        Dialog found = null;
        // The loop does not stop at the first match: a later dialog of the kind replaces an
        // earlier one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (kind.isInstance(d) && d.isShowing()) found = d;
        return found;
    }

    private static String shown(AVRootView root, int index) throws Exception {
        // getIdentifier is not public, so reflection reads which stream the view at this index
        // shows.
        Method m = BaseVideoView.class.getDeclaredMethod("getIdentifier");
        m.setAccessible(true);
        return (String) m.invoke(root.getViewByIndex(index));
    }

    /** A new player's coins after this many games here. */
    private String coins(int games) {
        // For a start of 200 and a price of 30, coins(1) is "170" and coins(2) is "140".
        return String.valueOf(Accounts.START_COINS - games * price);
    }

    private static Accounts.User user(LoginBean bean) {
        return SERVER.accounts.byId(bean.data.id);
    }

    private int gamesOf(LoginBean bean) {
        // Counts this player's recorded games in this room whatever their result; a record exists
        // from the moment a game starts.
        int n = 0;
        for (server.Prizes.GameRecord r : SERVER.prizes.records) {
            if (r.user_id.equals(bean.data.id) && r.room_id.equals(room.id)) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> nowGame() {
        // The server's room info for this user carries now_game only while a game is running.
        Map<String, Object> game = (Map<String, Object>) SERVER.rooms.info(room, user(me)).get("now_game");
        // An empty map rather than null, so callers can test isEmpty and call get without a null
        // check.
        return game == null ? java.util.Collections.<String, Object>emptyMap() : game;
    }

    /** A form post to the server stand-in, as another device would make it. */
    static JsonObject post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // pairs alternate key and value, so the number of arguments must be even.
        for (int i = 0; i < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
        Request request = new Request.Builder().url(TestServer.url(path)).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return GSON.fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Another IM user in a group, through the server stand-in's IM calls. */
    static class ImClient {
        final String id;
        final String group;

        ImClient(String id, String group) throws Exception {
            this.id = id;
            this.group = group;
            post("im", "api_name", "login", "identifier", id);
            post("im", "api_name", "join", "identifier", id, "group", group);
        }

        /** Whether the group got a message of this type from this user since joining. */
        boolean saw(int type, String userId) throws Exception {
            // Every call fetches from the start ("after" 0), so saw looks through all messages
            // this client has received each time.
            JsonObject data = post("im", "api_name", "fetch", "identifier", id, "after", "0").getAsJsonObject("data");
            for (JsonElement e : data.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                // Messages to groups other than this client's are skipped.
                if (!group.equals(m.get("group").getAsString())) continue;
                // A message's text is itself JSON, so it is parsed a second time to read type and
                // user_id.
                JsonObject msg = GSON.fromJson(m.get("text").getAsString(), JsonObject.class);
                if (msg.get("type").getAsInt() == type && userId.equals(msg.get("user_id").getAsString())) return true;
            }
            return false;
        }

        void send(String text) throws Exception {
            post("im", "api_name", "send", "identifier", id, "group", group, "text", text);
        }
    }
}
