/*
 * Drives the invitation screen through the app: it logs in a new user with MineActivityTest.login
 * and sets that user's invite count on the test server's account record. It then opens My
 * invitation from the Mine screen and checks the code and the count. Tapping share is expected to
 * start a chooser that wraps an ACTION_SEND intent. That intent's text is the server's base URL
 * plus a share path carrying the user's activation key.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MineActivityTest.click;
import static com.peltarel.wawalaile.mine.MineActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.InvitationCodeActivity;
import com.peltarel.wawalaile.mine.activity.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

/** "My invitation" shows the user's code and how many friends used it, and shares it. */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeActivityTest {

    @Test
    public void myInvitationShowsTheCodeAndSharesIt() throws Exception {
        Accounts.User user = login();
        // Set on the server's record before the screen starts, so what the screen fetches already
        // carries 3.
        user.invite_count = "3";
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine.findViewById(R.id.myInvitation));
        InvitationCodeActivity invitation = Robolectric.buildActivity(InvitationCodeActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView count = (TextView) invitation.findViewById(R.id.tv_invite_count);
        // The count comes from an asynchronous request, so it is awaited, and contains allows
        // other text around the number.
        await(() -> count.getText().toString().contains("3"));
        assertEquals(user.user_activation_key, ((TextView) invitation.findViewById(R.id.tv_code)).getText().toString());

        click(invitation.findViewById(R.id.btn_share));
        Intent chooser = shadowOf(invitation).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SERVER.baseUrl() + "share?invitecode=" + user.user_activation_key, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
