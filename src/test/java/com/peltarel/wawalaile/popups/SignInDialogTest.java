/*
 * Tests cover the daily sign-in popup that HomeActivity shows for a fresh user. The first test
 * finds the popup, checks its seven day cells in a four-column grid, then turns on the reminder
 * and signs in, checking the server's state through a direct HTTP call to sign_in_list. The second
 * test signs in beforehand through the app's network call and expects no popup. tearDown takes a
 * built home activity through pause, stop and destroy.
 */
package com.peltarel.wawalaile.popups;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.home.HomeActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.home.HomeActivityTest;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.popups.dialog.SignInDialog;
import com.peltarel.wawalaile.popups.network.SignInNetworkHttp;
import com.peltarel.wawalaile.popups.widget.GridLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.Accounts;

/** The daily sign-in popup on home. */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {
    /**
     * A plain client shared by serverSignIn to query the server directly, without going through
     * the app's network layer.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Accounts.User mMe;
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() throws Exception {
        mMe = HomeActivityTest.login();
    }

    @After
    public void tearDown() {
        // mHome stays null if a test fails before building home, so there is nothing to tear down.
        if (mHome != null) mHome.pause().stop().destroy();
    }

    /**
     * Scans every dialog shown so far for a SignInDialog that is still showing, and returns null
     * if there is none, which signedTodayShowsNoPopup relies on.
     */
    private static Dialog signInDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SignInDialog && d.isShowing()) return d;
        }
        return null;
    }

    /** The sign-in state the server now holds for me. */
    private JsonObject serverSignIn() throws Exception {
        // Posts uid and token as form fields and returns the "data" object of the JSON reply;
        // try-with-resources closes the response body.
        Request request = new Request.Builder().url(TestServer.url("sign_in_list"))
                .post(new FormBody.Builder().add("uid", mMe.id).add("token", mMe.token).build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data");
        }
    }

    @Test
    public void popupShowsTheWeekSignsInAndSetsTheReminder() throws Exception {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> signInDialog() != null);
        Dialog dialog = signInDialog();
        // Idling the main looper runs the pending layout passes, so child positions read below are
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        GridLayout days = dialog.findViewById(R.id.grid_days);
        assertEquals(7, days.getChildCount());
        assertEquals("第1天", ((TextView) days.getChildAt(0).findViewById(R.id.tv_day)).getText().toString());
        assertEquals("+30币", ((TextView) days.getChildAt(6).findViewById(R.id.tv_coin)).getText().toString());
        // 4 columns (numColumns read by its styleable index): days 1-4, then 5-7
        assertEquals(days.getChildAt(0).getTop(), days.getChildAt(3).getTop());
        // The fifth cell lies lower than the first, so it wrapped onto the second row.
        assertTrue(days.getChildAt(4).getTop() > days.getChildAt(0).getTop());

        click(dialog.findViewById(R.id.cb_alarm));
        // The reminder is saved on the server asynchronously, so the test polls until alarm reads
        // "1".
        await(() -> "1".equals(serverSignIn().get("alarm").getAsString()));

        click(dialog.findViewById(R.id.btn_sign_in));
        // The button text changes once the sign-in answer arrives; only then are the toast and
        // balance checked.
        await(() -> "已签到".equals(((TextView) dialog.findViewById(R.id.btn_sign_in)).getText().toString()));
        assertEquals("签到成功，获得5币", ShadowToast.getTextOfLatestToast());
        // mMe is the server's record, so its coin field shows the 5 coins credited on top of
        // START_COINS.
        assertEquals(String.valueOf(Accounts.START_COINS + 5), mMe.coin);
        // A fresh user's first sign-in marks day 1 only.
        assertTrue(days.getChildAt(0).isSelected());
        assertFalse(days.getChildAt(1).isSelected());
    }

    @Test
    public void signedTodayShowsNoPopup() throws Exception {
        // blockingFirst completes today's sign-in before home is built, so the check home makes
        // already finds it done.
        SignInNetworkHttp.get().addSignIn().blockingFirst();
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        // time for the profile and then the sign-in check to come back (both local calls)
        for (int i = 0; i < 30; i++) {
            // idleFor advances the main looper clock and runs what is due, while the sleep gives
            // background calls real time to answer; 30 rounds of 50 ms make about 1.5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(null, signInDialog());
    }
}
