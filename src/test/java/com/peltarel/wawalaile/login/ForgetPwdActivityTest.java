/*
 * Tests the forgot-password screen, each test starting logged out with a new address and a freshly
 * built ForgetPwdActivity. The reset test registers an account, requests a code and waits until
 * the server's outbox holds a different code for the address. It then submits the code with a new
 * password, follows FinishPwdActivity back to MailLoginActivity and proves that the new password
 * logs in. The other tests cover the show-password toggle and the form refusing input before any
 * request is sent.
 */
package com.peltarel.wawalaile.login;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.click;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.loggedOut;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.mailedCode;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.newMail;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.next;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.register;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.screen;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.login.activity.FinishPwdActivity;
import com.peltarel.wawalaile.login.activity.ForgetPwdActivity;
import com.peltarel.wawalaile.login.activity.MailLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** Resetting the password with a mailed code, and the form's own checks. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private String mMail;
    private ForgetPwdActivity mForget;

    @Before
    public void setUp() {
        loggedOut();
        mMail = newMail();
        mForget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
    }

    @Test
    public void resetThePasswordThenBackToLogin() throws Exception {
        // Registering already mails one code to this address, so that code is kept to tell the
        // reset code apart from it.
        Accounts.User user = register(mMail, "old111");
        String registerCode = mailedCode(mMail);
        type(mForget, R.id.mail, mMail);
        click(mForget, R.id.getCode);
        // mailedCode answers the latest mail for the address, so a changed value means the reset
        // mail has arrived.
        await(() -> !registerCode.equals(mailedCode(mMail)));

        type(mForget, R.id.new_password, "new222");
        // The code is read after the wait above, so it is the reset code and not the registration
        // one.
        type(mForget, R.id.code, mailedCode(mMail));
        click(mForget, R.id.sure);
        assertEquals(FinishPwdActivity.class.getName(), screen(next()));

        FinishPwdActivity done = Robolectric.buildActivity(FinishPwdActivity.class).setup().get();
        click(done, R.id.back);
        assertEquals(MailLoginActivity.class.getName(), screen(next()));
        // Logs in straight through the network layer and blocks for the first answer, proving the
        // server itself now accepts the new password.
        assertEquals(user.id, LoginNetWorkHttp.get().rxMailLogin(mMail, "new222").blockingFirst().data.id);
    }

    @Test
    public void theEyeShowsThePasswordOnTheFirstTapAndHidesItOnTheNext() {
        EditText password = mForget.findViewById(R.id.new_password);
        // The first tap switches to plain text and marks the eye selected; the second tap restores
        // the masking transformation.
        click(mForget, R.id.islook);
        assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        assertTrue(mForget.findViewById(R.id.islook).isSelected());
        click(mForget, R.id.islook);
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
    }

    @Test
    public void refusesEmptyMailShortMailAndEmptyCode() {
        click(mForget, R.id.getCode);
        // Each refusal is told apart only by which string resource the toast shows: first an empty
        // address, then one too short.
        assertEquals(mForget.getString(R.string.toast_txt_1), ShadowToast.getTextOfLatestToast());

        type(mForget, R.id.mail, "a@b.c");
        click(mForget, R.id.getCode);
        assertEquals(mForget.getString(R.string.toast_txt_0), ShadowToast.getTextOfLatestToast());

        type(mForget, R.id.mail, mMail);
        type(mForget, R.id.new_password, "new222");
        click(mForget, R.id.sure);
        // With an address and password but no code, the submit is refused.
        assertEquals(mForget.getString(R.string.toast_txt_5), ShadowToast.getTextOfLatestToast());
        // Nothing was ever mailed to the fresh address, so none of the refused taps reached the
        // server for it.
        assertNull(mailedCode(mMail));
    }
}
