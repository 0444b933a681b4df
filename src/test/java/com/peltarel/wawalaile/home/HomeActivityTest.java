/*
 * Drives HomeActivity against the shared TestServer. setUp logs in a fresh user through login,
 * which chains rxWechatLogin into rxImLogin and stores the result in UserHelper. setUp also
 * snapshots the status of the first four server rooms, which tearDown restores after the activity
 * is torn down. openHome builds the activity and waits for the first page of rooms. rooms, room,
 * cell and statusIcon then read the grid through its adapter, where position 0 is a header and
 * room k of the page sits at position k + 1. The tests cover paging and timed refresh, taps by
 * room status, the banner, the notice marquee, IM pushes, the online heartbeat service, the
 * buttons and back key, and chat tags and the word filter.
 */
package com.peltarel.wawalaile.home;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.TestServer.awaitIo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.dialog.CountDownDialog;
import com.peltarel.wawalaile.home.activity.BannerDetailActivity;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.home.adapter.MarqueeAdapter;
import com.peltarel.wawalaile.home.bean.HomeHotBean;
import com.peltarel.wawalaile.home.bean.NewNotice;
import com.peltarel.wawalaile.home.bean.intfc.HomeItem;
import com.peltarel.wawalaile.home.service.OnlineStateService;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.activity.CoinsMallActivity;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.utils.helper.ImeTagHelper;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.peltarel.wawalaile.utils.helper.WordFilter;
import com.youth.banner.Banner;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Accounts;
import server.Rooms;

/** The home screen: room grid, banner, notices, IM pushes, heartbeat, buttons, chat words. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Counts logins so each new user gets a distinct openid and name; System.nanoTime() is
     * appended to the openid as well.
     */
    private static int sUsers;

    private Accounts.User mMe;
    /**
     * mFirstRooms and mStatuses are parallel lists: the status at index i belongs to the room at
     * index i.
     */
    private final List<Rooms.Room> mFirstRooms = new ArrayList<>();
    private final List<Integer> mStatuses = new ArrayList<>();
    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;
    private RecyclerView mGrid;

    /** Logs a new user in as the login screen does (server, then IM) and keeps it in UserHelper. */
    public static Accounts.User login() throws Exception {
        // ButterKnife's click guard is static: a test that ended right after a click left it off
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private and static, so reflection makes it accessible and set(null, ...)
        // writes it without an instance.
        enabled.setAccessible(true);
        enabled.set(null, true);
        // Touching SERVER forces its static setup before the login request below is sent.
        SERVER.hashCode(); // the server stand-in runs before the first request
        // A one-element array lets the subscriber lambda hand back the result, which arrives
        // asynchronously and is awaited below.
        final LoginBean[] out = new LoginBean[1];
        LoginNetWorkHttp.get().rxWechatLogin("openid-home-" + (++sUsers) + "-" + System.nanoTime(), "", "home" + sUsers, "1")
                .flatMap(bean -> LoginNetWorkHttp.get().rxImLogin(bean))
                .subscribe(bean -> out[0] = bean);
        await(() -> out[0] != null);
        UserHelper.get().saveToken(out[0].data.token);
        UserHelper.get().saveUserInfo(out[0]);
        // The server's own account record, so tests can check server-side effects such as audience
        // membership and onlineAt.
        return SERVER.accounts.byId(out[0].data.id);
    }

    /** Clicks as the user does, then lets the main looper run (ButterKnife lets the next click through). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        mMe = login();
        // the first page's rooms are shared with other tests: their status is put back after each test
        mFirstRooms.addAll(SERVER.rooms.all().subList(0, 4));
        for (Rooms.Room room : mFirstRooms) mStatuses.add(room.status);
    }

    @After
    public void tearDown() {
        // Skipped when openHome never ran, when a test already tore home down and cleared
        // mController, or when home is finishing after the back key.
        if (mController != null && !mHome.isFinishing()) mController.pause().stop().destroy();
        // Restores each shared room by index, so statuses set by a test don't leak into other
        // tests.
        for (int i = 0; i < mFirstRooms.size(); i++) mFirstRooms.get(i).status = mStatuses.get(i);
    }

    /** Opens home and waits for the first page of rooms. */
    private void openHome() throws Exception {
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mController.get();
        mGrid = mHome.findViewById(R.id.recycler_view);
        // Waits for a full page of 10, or for every room when the server has fewer; for example,
        // with 7 rooms it waits for 7.
        await(() -> rooms() >= Math.min(10, SERVER.rooms.all().size()));
    }

    private int rooms() {
        return mGrid.getAdapter().getItemCount() - 1; // position 0 is the header
    }

    private HomeItem room(int position) {
        // getItem takes the adapter position, so room(1) is the first room, the same index that
        // cell uses.
        return ((com.peltarel.wawalaile.home.adapter.HomeAdapter<?>) mGrid.getAdapter()).getItem(position);
    }

    /** The grid cell at an adapter position, scrolled into view. */
    private View cell(int position) {
        // Scrolling and then idling makes the RecyclerView bind a holder for an off-screen
        // position; without it findViewHolderForAdapterPosition returns null.
        mGrid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return mGrid.findViewHolderForAdapterPosition(position).itemView;
    }

    private int statusIcon(int position) {
        // Identifies the mipmap the status background was created from, so it can be compared with
        // R.mipmap ids.
        return shadowOf(cell(position).findViewById(R.id.iv_status).getBackground()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        // Consumes the recorded Intent, so each call sees the next launch; null when nothing was
        // started.
        return shadowOf(mHome).getNextStartedActivity();
    }

    private Intent awaitStarted() throws Exception {
        // peekNextStartedActivity does not consume, so the test waits on it and then takes the
        // Intent with nextStarted.
        await(() -> shadowOf(mHome).peekNextStartedActivity() != null);
        return nextStarted();
    }

    private static String roomOf(Intent intent) {
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // Fails unless the Intent launches GameActivity, then returns the id of the room passed in
        // the room_info extra.
        return ((RoomInfoBean.Info) intent.getSerializableExtra("room_info")).id;
    }

    @Test
    public void roomGridShowsEachRoomPagesOnRefreshesEveryFiveSecondsAndSaysWhenNoMore() throws Exception {
        while (SERVER.rooms.all().size() < 11) SERVER.rooms.add("鲸鱼机", "鲸鱼", 8);
        openHome();
        assertEquals(10, rooms());
        Rooms.Room first = mFirstRooms.get(0);
        View cell = cell(1);
        assertEquals(first.room_name, ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(first.price + "币/次", ((TextView) cell.findViewById(R.id.tv_price)).getText().toString());
        assertNotNull(((android.widget.ImageView) cell.findViewById(R.id.iv_cover)).getDrawable());
        // The first room still has the status saved in setUp, which this test expects to be idle.
        assertEquals(R.mipmap.ic_status_idle, statusIcon(1));

        TwinklingRefreshLayout refresh = mHome.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        await(() -> rooms() > 10);
        // the visible page comes again within 5 s (no IM push here: only that refresh can tell)
        first.status = Rooms.GAMING;
        long end = System.currentTimeMillis() + 12000; // a java.util.Timer: real time, not the looper's
        while (room(1).getStatus() != Rooms.GAMING) {
            assertTrue("no refresh within 12 s", System.currentTimeMillis() < end);
            // idleFor advances the looper's clock while sleep lets real time pass for the Timer;
            // the refresh result needs both to show up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(R.mipmap.ic_status_gaming, statusIcon(1));

        ShadowToast.reset();
        // Keeps loading pages until a toast appears; each round waits for either more rooms or the
        // toast, so the loop ends once the server has nothing more.
        while (ShadowToast.getTextOfLatestToast() == null) {
            int before = rooms();
            refresh.startLoadMore();
            await(() -> rooms() > before || ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // After the last page, every server room is in the grid.
        assertEquals(SERVER.rooms.all().size(), rooms());

        refresh.startRefresh();
        // A pull-to-refresh replaces the list with the first page of 10 again.
        await(() -> rooms() == 10);
    }

    @Test
    public void tappingARoomFollowsItsStatusAndQuickStartFindsOne() throws Exception {
        // Positions 1 to 4 get restocking, maintenance, closed and idle, in that order.
        int[] statuses = {Rooms.RESTOCKING, Rooms.MAINTENANCE, Rooms.CLOSED, Rooms.IDLE};
        for (int i = 0; i < statuses.length; i++) mFirstRooms.get(i).status = statuses[i];
        openHome();
        String[] toasts = {"补货中，玩其他机器吧", "机器维护中", "该机器暂停使用"};
        for (int i = 0; i < toasts.length; i++) {
            // All three non-idle statuses share the maintenance icon but answer a tap with
            // different toasts.
            assertEquals(R.mipmap.ic_status_maintenance, statusIcon(i + 1));
            click(cell(i + 1));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // A room that isn't idle must not open a game.
            assertEquals(null, nextStarted());
        }
        click(cell(4));
        assertEquals(mFirstRooms.get(3).id, roomOf(awaitStarted()));
        assertTrue(mFirstRooms.get(3).audience.containsKey(mMe.id)); // room_info entered it

        click(mHome.findViewById(R.id.quick_start));
        // Quick start must open the room the server reports as available.
        assertEquals(SERVER.rooms.available().id, roomOf(awaitStarted()));
    }

    @Test
    public void bannerTurnsAndOpensItsPageOrItsRoom() throws Exception {
        openHome();
        Banner banner = mHome.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Waits for at least two slides so a turn can be observed.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        awaitIo(0); // onCreate and onStart each load the slides: the second load turns back to the first page
        int page = pager.getCurrentItem();
        // 4.1 s of looper time must turn the banner exactly one page forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(page + 1, pager.getCurrentItem());

        // the server's slides: 0 opens room 1 (wawa://app/room?id=1), 1 is an HTML page
        boolean room = false;
        boolean detail = false;
        // Clicks every slide view that currently exists and sorts each launch into a detail page
        // or a room.
        for (int i = 0; i < pager.getChildCount(); i++) {
            click(pager.getChildAt(i));
            Intent intent = awaitStarted();
            if (intent.getComponent().getClassName().equals(BannerDetailActivity.class.getName())) {
                BannerDetailActivity page2 = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
                HomeHotBean.DataBean.SlideBean slide = (HomeHotBean.DataBean.SlideBean) intent.getSerializableExtra("data");
                // The detail page must load the slide's HTML as data into its WebView.
                assertEquals(slide.slide_content, shadowOf((android.webkit.WebView) page2.findViewById(R.id.webView))
                        .getLastLoadDataWithBaseURL().data);
                detail = true;
            } else {
                assertEquals("1", roomOf(intent));
                room = true;
            }
        }
        // Both kinds of slide must have been clicked at least once.
        assertTrue(room && detail);
    }

    @Test
    public void noticesScrollAndAnImNoticeIsAdded() throws Exception {
        SERVER.home.addNotice(mMe, "抓中了小熊");
        openHome();
        RecyclerView marquee = mHome.findViewById(R.id.rv_message);
        MarqueeAdapter<?> notices = (MarqueeAdapter<?>) marquee.getAdapter();
        // The notice seeded before opening must come with the first load.
        await(() -> messages(notices).contains("抓中了小熊"));
        // counted by scroll steps: the IM push of the first notice may jump it back to the list's middle
        int[] scrolled = {0};
        marquee.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Sums horizontal scroll steps, which stay positive even if the list jumps back.
                scrolled[0] += dx;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms of looper time is enough for the marquee to move forward.
        assertTrue(scrolled[0] > 0);

        SERVER.home.addNotice(mMe, "抓中了企鹅"); // also pushed to IM group "0" as type 12
        await(() -> messages(notices).contains("抓中了企鹅"));
    }

    private static List<String> messages(MarqueeAdapter<?> adapter) {
        List<String> out = new ArrayList<>();
        // The adapter's data is untyped here, so each item is cast to NewNotice to read its
        // message.
        for (Object n : adapter.getData()) out.add(((NewNotice) n).message);
        return out;
    }

    @Test
    public void imPushesChangeStatusIconsAndCallMeToMyTurn() throws Exception {
        openHome();
        Rooms.Room first = mFirstRooms.get(0);
        SERVER.rooms.setStatus(Rooms.MAINTENANCE, first);
        // No refresh is triggered, so the change must arrive through the IM push the server sends.
        await(() -> room(1).getStatus() == Rooms.MAINTENANCE);
        assertEquals(R.mipmap.ic_status_maintenance, statusIcon(1));
        // Puts the room back to idle before the turn push below.
        SERVER.rooms.setStatus(Rooms.IDLE, first);

        // A type 11 message in IM group "0" naming this user and room must bring up the
        // CountDownDialog.
        SERVER.im.push("0", "{\"type\":11,\"user_id\":\"" + mMe.id + "\",\"room_id\":\"" + first.id + "\"}");
        await(() -> countDown() != null);
        click(countDown().findViewById(R.id.btn_start_now));
        Intent intent = awaitStarted();
        assertEquals(first.id, roomOf(intent));
        // Tapping start now must open the room with start_game set, not merely enter it.
        assertTrue(intent.getBooleanExtra("start_game", false));
    }

    private static Dialog countDown() {
        // Returns the first shown CountDownDialog that is still showing, or null when there is
        // none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CountDownDialog && d.isShowing()) return d;
        }
        return null;
    }

    @Test
    public void onlineHeartbeatRunsWhileHomeIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openHome();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OnlineStateService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the service start without running it, so the service is built from
        // the recorded Intent and started by hand.
        ServiceController<OnlineStateService> service = Robolectric.buildService(OnlineStateService.class, started)
                .create().startCommand(0, 1);
        // The server sets onlineAt when a heartbeat arrives, so a positive value proves the
        // service reached it.
        await(() -> mMe.onlineAt > 0);

        mController.pause().stop().destroy();
        // Home is already destroyed here, so clearing mController makes tearDown skip it.
        mController = null;
        assertEquals(OnlineStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The service was built by the test, so the test destroys it.
        service.destroy();
    }

    @Test
    public void mineAndMallButtonsOpenTheirScreensAndBackTwiceLeaves() throws Exception {
        openHome();
        click(mHome.findViewById(R.id.btn_mine));
        assertEquals(MineActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(mHome.findViewById(R.id.btn_exchange));
        assertEquals(CoinsMallActivity.class.getName(), nextStarted().getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit hint.
        mHome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(mHome.isFinishing());
        // A second back press finishes home and stops OnlineStateService.
        mHome.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(mHome.isFinishing());
        assertEquals(OnlineStateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        mController.pause().stop(); // not destroyed: that ends the process
    }

    @Test
    public void chatTagsAndWordFilterLoadAtStart() throws Exception {
        // Clears the tags and filter words so that the test sees them reloaded at start, not left
        // from earlier tests.
        ImeTagHelper.get().getTags().clear();
        Field words = WordFilter.class.getDeclaredField("mWords");
        words.setAccessible(true);
        words.set(WordFilter.get(), new ArrayList<String>());
        openHome();
        await(() -> ImeTagHelper.get().getTags().size() == 5);
        assertEquals(Arrays.asList("加油!", "好厉害!", "差一点点!", "再来一局!", "这台好抓吗?"), ImeTagHelper.get().getTags());
        await(() -> WordFilter.get().filtString("你是笨蛋吗").equals("你是**吗"));
        // Each character of a filtered word becomes one asterisk: two two-character words give
        // four, the last word gives two, and "和" is kept.
        assertEquals("****和**", WordFilter.get().filtString("傻瓜骗子和笨蛋"));
    }
}
