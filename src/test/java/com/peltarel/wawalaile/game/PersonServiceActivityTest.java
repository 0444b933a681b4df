/*
 * Checks the in-room customer service flow against TestServer. Each test adds a fresh room, logs
 * in, enters the room through GameRoomTest.enter with a Peer, and then drives GameActivity's
 * service button. The first test follows the button's Intent into PersonServiceActivity, waits for
 * its three-row list, taps a row, and checks both the toast and the request the server recorded.
 * The second turns the server's switch off and checks that the button stays gone. tearDown puts
 * the shared switch back to "1".
 */
package com.peltarel.wawalaile.game;

import static com.peltarel.wawalaile.game.GameRoomTest.enter;
import static com.peltarel.wawalaile.game.GameRoomTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.game.activity.PersonServiceActivity;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Rooms;

/** The room's private service, and its switch. */
@RunWith(RobolectricTestRunner.class)
public class PersonServiceActivityTest {
    private Rooms.Room mRoom;

    @Before
    public void setUp() throws Exception {
        // A new room for every test, priced at 10, so requests and audience left by other tests
        // never share its id.
        mRoom = TestServer.SERVER.rooms.add("客服机", "小鹿", 10);
        login("service");
    }

    @After
    public void tearDown() {
        // TestServer.SERVER is static and outlives this class, so a "0" left here would hide the
        // service button in later tests.
        TestServer.SERVER.service.serviceSwitch = "1";
    }

    private GameActivity enterRoom() throws Exception {
        // get() blocks until the GameActivity built for this room and its Peer is available.
        return enter(mRoom, new GameRoomTest.Peer(mRoom)).get();
    }

    @Test
    public void serviceListedAndRequested() throws Exception {
        GameActivity game = enterRoom();
        View button = game.findViewById(R.id.btn_service);
        // The button only turns visible after the service switch has been read, so the click waits
        // for VISIBLE instead of clicking at once.
        TestServer.await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        Intent open = shadowOf(game).getNextStartedActivity();
        // Robolectric records the started Intent but does not launch it, so the Intent is replayed
        // through buildActivity to carry the room's extras to the service screen.
        PersonServiceActivity service = Robolectric.buildActivity(PersonServiceActivity.class, open).setup().get();

        RecyclerView list = service.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals("请工作人员检查机器", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals("5" + service.getString(R.string.wawa_coins), ((TextView) first.findViewById(R.id.coins)).getText().toString());

        first.findViewById(R.id.putChild).performClick();
        // The toast has a custom view, so its text is read from R.id.text1 inside that view and
        // not through getTextOfLatestToast.
        TestServer.await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && service.getString(R.string.text5).equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text1)).getText().toString()));
        // The last entry in the server's request log is the one this click added; only its first
        // three fields (user id, room id, "1") are compared.
        String[] request = TestServer.SERVER.service.requests.get(TestServer.SERVER.service.requests.size() - 1);
        assertArrayEquals(new String[]{UserHelper.get().getId(), mRoom.id, "1"}, new String[]{request[0], request[1], request[2]});
    }

    @Test
    public void serviceButtonHiddenWhenTheSwitchIsOff() throws Exception {
        // The locally saved switch starts at "1", so the hidden button proves that the room's
        // fresh server value wins over a stale local one.
        UserHelper.get().saveSwitchService("1"); // left on by an earlier room
        TestServer.SERVER.service.serviceSwitch = "0";
        GameActivity game = enterRoom();
        // Waits until the client has stored the server's "0" before reading the button's
        // visibility.
        TestServer.await(() -> !UserHelper.get().isServiceEnable());
        assertEquals(View.GONE, game.findViewById(R.id.btn_service).getVisibility());
    }
}
