/*
 * Checks that the doll detail screen shows a doll's record as the test server reports it, once for
 * a doll the player caught that is still waiting to be mailed and once for a doll received from
 * another user that has already shipped. Each test seeds the server through helpers shared with
 * MyChildActivityTest, opens the screen with the doll's id in the intent, waits for the doll's
 * name to appear and then compares the text and visibility of individual views.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.SERVER;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.address;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.doll;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.login;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.mail;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.shipWaybills;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MyChildDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import server.Prizes;

/** A doll's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyChildDetailActivityTest {
    /**
     * The logged-in player, created anew before each test; dolls made for this user are the ones
     * the screen is asked to show.
     */
    private Accounts.User me;

    @Before
    public void logIn() throws Exception {
        me = login();
    }

    /**
     * Opens the screen for one doll by putting its id under the "w_id" extra, then blocks until
     * childName shows the doll's giftname, because the views are filled from an asynchronous
     * server reply and earlier assertions would read empty views.
     */
    private static MyChildDetailActivity detail(Prizes.Doll doll) throws Exception {
        Intent intent = new Intent().putExtra("w_id", doll.id);
        MyChildDetailActivity activity = Robolectric.buildActivity(MyChildDetailActivity.class, intent).setup().get();
        await(() -> doll.giftname.equals(text(activity, R.id.childName)));
        return activity;
    }

    /**
     * Returns one of View.VISIBLE, View.INVISIBLE or View.GONE, so callers compare it against
     * those constants.
     */
    private static int shown(MyChildDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void caughtDollWaitingToShip() throws Exception {
        Prizes.Doll bear = doll(me, "小熊", 30);
        // The remark given with the mailing request is what the screen must show in mailsay below.
        mail(address("张三"), "请包好");
        MyChildDetailActivity activity = detail(bear);
        assertEquals(bear.id, text(activity, R.id.number));
        assertEquals(activity.getString(R.string.wawa_detail_txt_1), text(activity, R.id.getGame));
        // A caught doll has no giver, so the block with the giver's details stays hidden.
        assertEquals(View.GONE, shown(activity, R.id.getotherinfo));
        assertEquals(activity.getString(R.string.tv_my_gift_4), text(activity, R.id.status));
        assertEquals(View.VISIBLE, shown(activity, R.id.remark));
        assertEquals("请包好", text(activity, R.id.mailsay));
        // No waybill has been issued for this mailing, so the courier block is hidden.
        assertEquals(View.GONE, shown(activity, R.id.express));
    }

    @Test
    public void receivedDollShipped() throws Exception {
        Accounts.User giver = SERVER.accounts.newUser("", "送礼人");
        Prizes.Doll given = doll(giver, "兔子", 20);
        // The received doll points back to the giver's copy through old_id and from_user, and the
        // screen reads number and giver details through those links.
        given.status = 3;
        Prizes.Doll got = doll(me, "兔子", 20);
        got.is_receive = 1;
        got.old_id = given.id;
        got.from_user = giver.id;
        // The mailing has an empty remark and nothing sets a message from the giver, so give_say
        // falls back to the "no" string.
        mail(address("张三"), "");
        // Issuing waybills moves the mailed doll to the shipped state, which brings up the courier
        // block and the tv_my_gift_5 status.
        shipWaybills();
        MyChildDetailActivity activity = detail(got);
        // The number shown is the giver's original doll id, not the id of the player's own copy.
        assertEquals(given.id, text(activity, R.id.number));
        assertEquals(View.VISIBLE, shown(activity, R.id.getotherinfo));
        assertEquals("送礼人", text(activity, R.id.name));
        assertEquals("(ID:" + giver.id + ")", text(activity, R.id.ID));
        assertEquals(activity.getString(R.string.no), text(activity, R.id.give_say));
        assertEquals(activity.getString(R.string.tv_my_gift_5), text(activity, R.id.status));
        assertEquals(View.VISIBLE, shown(activity, R.id.express));
        assertEquals("顺丰速运", text(activity, R.id.send_company));
        // Only the prefix is compared because the server generates the rest of the tracking
        // number.
        assertTrue(text(activity, R.id.send_number).startsWith("SF"));
    }
}
