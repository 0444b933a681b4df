/*
 * Exercises the Mine (profile) screen against the in-process test server. Each test gets a freshly
 * registered user from login, which other tests in the package also use, then opens Mine through
 * the home button with openMine and waits for the asynchronous profile to fill in. The row test
 * maps each row to the screen it must start. The rating tests register a fake market app and
 * answer the chooser after a wall-clock delay, so the coin reward is checked on each side of ten
 * seconds. The cache test resets Glide's static disk cache before seeding one 4096-byte file.
 * click idles the main looper after each tap so queued work runs before the next assertion.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.activity.InvitationActivity;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.activity.AddressListActivity;
import com.peltarel.wawalaile.mine.activity.CoinsMallActivity;
import com.peltarel.wawalaile.mine.activity.GameRecordActivity;
import com.peltarel.wawalaile.mine.activity.InvitationCodeActivity;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.MyBillsActivity;
import com.peltarel.wawalaile.mine.activity.MyChildActivity;
import com.peltarel.wawalaile.mine.activity.MyGiftActivity;
import com.peltarel.wawalaile.mine.activity.MyInformaticaActivity;
import com.peltarel.wawalaile.mine.activity.MyMessageActivity;
import com.peltarel.wawalaile.mine.activity.SuggestionFeedbackActivity;
import com.peltarel.wawalaile.mine.activity.SystemSettingActivity;
import com.peltarel.wawalaile.mine.activity.WebViewActivity;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.Accounts;

/** The profile page, rating the app and clearing the image cache. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /**
     * Counts logins in this run; combined with nanoTime it keeps every registration mail distinct.
     */
    private static int sUsers;

    private Accounts.User mUser;

    /** Registers a new user through the app's own calls and keeps the login as the login screen does. */
    public static Accounts.User login() throws Exception {
        SERVER.accounts.hashCode(); // the server stand-in runs before the first request
        final String mail = "mine" + (++sUsers) + "x" + System.nanoTime() + "@test.example";
        // The code request's answer is ignored because the code is read from the server's outbox
        // instead.
        LoginNetWorkHttp.get().getCode(mail, 1, ignore());
        await(() -> SERVER.accounts.outbox.stream().anyMatch(m -> m[0].equals(mail)));
        // Outbox entries hold the mail at index 0 and the message at index 1. Every non-digit is
        // stripped from the message, so a message "code: 123456" gives "123456".
        String code = SERVER.accounts.outbox.stream().filter(m -> m[0].equals(mail)).findFirst().get()[1]
                .replaceAll("\\D", "");
        // An AtomicReference lets the callback hand the bean to the polling await; await ends only
        // once a non-null bean arrives.
        AtomicReference<LoginBean> bean = new AtomicReference<>();
        LoginNetWorkHttp.get().mailRegist(mail, "secret", code, new HttpProtocol.Callback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                bean.set(loginBean);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // A failed registration becomes an AssertionError carrying the server's message.
                throw new AssertionError(e.getMessage());
            }
        });
        await(() -> bean.get() != null);
        // Token and user info are stored as the login screen stores them, so screens built
        // afterwards see a logged-in user.
        UserHelper.get().saveToken(bean.get().data.token);
        UserHelper.get().saveUserInfo(bean.get());
        // Returns the server's own record, so tests can edit fields such as sex, coin or
        // invite_count and see them in later requests.
        return SERVER.accounts.byMail(mail);
    }

    /**
     * A callback for requests whose answer the test reads another way; it drops both success and
     * failure.
     */
    private static <T> HttpProtocol.Callback<T> ignore() {
        return new HttpProtocol.Callback<T>() {
            @Override
            public void onSuccess(T t) {
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        // A new user per test keeps coins, notices and counts from one test out of the next.
        mUser = login();
    }

    /** Opens Mine from home's mine button and waits for the profile to arrive. */
    private MineActivity openMine() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.btn_mine));
        // The home button must start exactly MineActivity, and that intent is then used to build
        // the screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, intent).setup().get();
        // Waits for both the nickname from the profile request and a non-empty cache size, so
        // callers start with a filled page.
        await(() -> text(mine, R.id.name).equals(mUser.user_nicename) && text(mine, R.id.app_cache).length() > 0);
        return mine;
    }

    /** Clicks as the user does: ButterKnife's click guard lets the next click through once the main looper ran. */
    public static void click(View view) {
        view.performClick();
        // Idling runs everything the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profilePageShowsTheUserAndOpensEachRow() throws Exception {
        // With sex "2" the sex icon is expected to be the lady drawable asserted below.
        mUser.sex = "2";
        // The coins label should then read START_COINS + 5.
        SERVER.accounts.addCoins(mUser, 5, "test");
        // One notice is added so the unread-message badge is visible.
        SERVER.mineProfile.addNotice(mUser, "hello", "a notice");
        MineActivity mine = openMine();

        assertEquals("ID:" + mUser.id, text(mine, R.id.ID));
        assertEquals(String.valueOf(Accounts.START_COINS + 5), text(mine, R.id.myCoins));
        assertEquals(R.mipmap.ic_lady_02, shadowOf(((ImageView) mine.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.message_num).getVisibility());
        assertTrue(text(mine, R.id.appVersion).contains("1.0"));
        assertTrue(text(mine, R.id.app_cache).endsWith("B"));

        // The LinkedHashMap keeps the clicks in the order written. getNextStartedActivity consumes
        // each start, so every row is checked only against the screen it opened. Two rows lead to
        // MyInformaticaActivity and two to WebViewActivity.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.image, MyInformaticaActivity.class);
        rows.put(R.id.nameorid, MyInformaticaActivity.class);
        rows.put(R.id.myCoins_item, CoinsMallActivity.class);
        rows.put(R.id.myPresent, MyGiftActivity.class);
        rows.put(R.id.myBill, MyBillsActivity.class);
        rows.put(R.id.myInvitation, InvitationCodeActivity.class);
        rows.put(R.id.inputInvitation, InvitationActivity.class);
        rows.put(R.id.myChild, MyChildActivity.class);
        rows.put(R.id.feedback, SuggestionFeedbackActivity.class);
        rows.put(R.id.Address, AddressListActivity.class);
        rows.put(R.id.setting, SystemSettingActivity.class);
        rows.put(R.id.history, GameRecordActivity.class);
        rows.put(R.id.commonQuestion, WebViewActivity.class);
        rows.put(R.id.userAgreementLy, WebViewActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            click(mine.findViewById(row.getKey()));
            Intent started = shadowOf(mine).getNextStartedActivity();
            assertEquals(row.getValue().getName(), started.getComponent().getClassName());
        }
        // The messages entry is the title bar's right image, not a row.
        click(((TitleBar) mine.findViewById(R.id.titleBar)).rightImage);
        assertEquals(MyMessageActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps "rate the app" (a market app is installed) and answers the chooser the app started for its result. */
    private MineActivity rateAndReturnAfter(long millis) throws Exception {
        // A made-up market activity with an ACTION_VIEW filter for the market scheme, so the app
        // finds an app to rate in.
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, filter);
        MineActivity mine = openMine();
        // The reward label is awaited so the rating row is ready before the tap.
        await(() -> text(mine, R.id.reward_app_comment).length() > 0);

        click(mine.findViewById(R.id.appComment));
        // The chooser is started for a result; answering it later plays the user coming back from
        // the store.
        Intent chooser = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // a store opened as a new task would answer the chooser at once, before the visit
        assertEquals(0, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Thread.sleep(millis); // the app times the store visit with the wall clock
        // The result code is RESULT_CANCELED in both tests, so only the elapsed time differs
        // between the reward and no-reward cases.
        shadowOf(mine).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        return mine;
    }

    @Test
    public void rateAppReturnAfterTenSecondsGivesTheReward() throws Exception {
        // 10 100 ms is just past the ten seconds the visit must last.
        MineActivity mine = rateAndReturnAfter(10_100);

        // Expected balance after a reward of 20 coins.
        int coins = Accounts.START_COINS + 20;
        await(() -> text(mine, R.id.myCoins).equals(String.valueOf(coins)));
        // mUser is the server's record, so this checks the grant was stored on the server, not
        // only shown.
        assertEquals(String.valueOf(coins), mUser.coin);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20"));
    }

    @Test
    public void rateAppReturnWithinTenSecondsGivesNoReward() throws Exception {
        rateAndReturnAfter(0);
        // Twenty rounds of advancing the looper 20 ms and sleeping 10 ms give a reward request
        // about 200 ms of wall time to arrive before asserting that none did.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        assertEquals(String.valueOf(Accounts.START_COINS), mUser.coin);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheImageCacheAndShowsTheNewSize() throws Exception {
        // Glide keeps its disk cache (and its folder) in statics; this test's app has a new cache folder
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // Invoking Glide's private static tearDown drops the running Glide instance.
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        // Clearing the static wrapper drops the disk cache bound to an earlier test's folder, so
        // Glide reopens it under this test's cache dir.
        wrapper.set(null, null);
        // Seeds the folder whose size the screen shows with one 4096-byte file, displayed as
        // "4.00KB" (4096 / 1024 = 4.00).
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.0"))) {
            out.write(new byte[4096]);
        }
        MineActivity mine = openMine();
        assertEquals("4.00KB", text(mine, R.id.app_cache));

        click(mine.findViewById(R.id.clearCache));
        // Clearing finishes asynchronously, so the label is awaited until it reads "0B".
        await(() -> "0B".equals(text(mine, R.id.app_cache)));
        assertEquals(mine.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        // The file's absence shows the folder itself was emptied, not just the label reset.
        assertFalse(new File(cache, "picture.0").exists());
    }
}
