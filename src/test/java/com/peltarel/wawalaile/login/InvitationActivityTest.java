/*
 * Tests the invitation screen that follows a first login. setUp registers and logs in a fresh
 * account and then opens InvitationActivity directly. A valid code is another user's activation
 * key; exchanging it leads home and marks both accounts on the server. An empty code is refused
 * locally, and skipping through the title bar leads home and keeps later logins from showing the
 * screen again.
 */
package com.peltarel.wawalaile.login;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.click;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.logIn;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.loggedOut;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.newMail;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.next;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.register;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.screen;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.activity.InvitationActivity;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** The invitation code shown after a first login. */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    private String mMail;
    private Accounts.User mUser;
    private InvitationActivity mInvitation;

    @Before
    public void setUp() throws Exception {
        loggedOut();
        mMail = newMail();
        mUser = register(mMail, "secret1");
        logIn(mMail, "secret1");
        mInvitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
    }

    @Test
    public void aValidCodeIsExchangedAndLeadsHome() throws Exception {
        // The inviter needs its own address so that it cannot collide with the account under test.
        Accounts.User inviter = SERVER.accounts.newUser(newMail(), "inviter");
        // The inviter's activation key serves as the invitation code.
        type(mInvitation, R.id.num, inviter.user_activation_key);
        click(mInvitation, R.id.next);

        assertEquals(HomeActivity.class.getName(), screen(next()));
        assertEquals(mInvitation.getString(R.string.toast_txt_11), ShadowToast.getTextOfLatestToast());
        // The server's own User objects are read here, so these checks show the server's state
        // changed, not only the app's.
        assertEquals("1", mUser.is_code);
        assertEquals("1", inviter.invite_count);
    }

    @Test
    public void anEmptyCodeIsRefused() {
        click(mInvitation, R.id.next);

        assertEquals(mInvitation.getString(R.string.text50), ShadowToast.getTextOfLatestToast());
        // No screen was started and is_code is still "0", so the empty code never reached the
        // server.
        assertNull(shadowOf(mInvitation).getNextStartedActivity());
        assertEquals("0", mUser.is_code);
    }

    @Test
    public void skipLeadsHomeAndIsRemembered() throws Exception {
        ((TitleBar) mInvitation.findViewById(R.id.titleBar)).rightText.performClick();
        assertEquals(HomeActivity.class.getName(), screen(next()));

        // A new login of the same account now opens Home rather than the invitation screen, so the
        // skip was stored.
        assertEquals(HomeActivity.class.getName(), screen(logIn(mMail, "secret1")));
    }
}
