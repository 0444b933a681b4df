/*
 * Tests the launcher screen, starting each time logged out with the guide already seen. A first
 * start opens the guide and finishes the launcher. Logged out, the launcher shows the login
 * buttons. A saved login sends a cold start straight home and logs back in to IM. A token the
 * server answers with code 700 or 101 makes any request log the app out and restart the launcher
 * on a cleared task.
 */
package com.peltarel.wawalaile.login;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.click;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.logIn;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.loggedOut;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.newMail;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.next;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.register;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.screen;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.activity.GuidePageActivity;
import com.peltarel.wawalaile.login.activity.InvitationActivity;
import com.peltarel.wawalaile.login.activity.MailLoginActivity;
import com.peltarel.wawalaile.login.activity.WelcomeLoginActivity;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.AppConstant;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.tencent.TIMManager;

import cn.ralvefen.commonlibrary.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's three branches, WeChat login, and code 101/700 back to it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginActivityTest {

    @Before
    public void setUp() {
        loggedOut();
    }

    private static WelcomeLoginActivity launch() {
        return Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
    }

    @Test
    public void firstStartOpensTheGuide() {
        // This overrides the false that loggedOut stores.
        PrefUtil.getDefault().putBoolean(AppConstant.KEY_FIRST_START, true).apply();
        WelcomeLoginActivity launcher = launch();

        assertEquals(GuidePageActivity.class.getName(), screen(shadowOf(launcher).getNextStartedActivity()));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void loggedOutShowsTheLoginButtonsAndTellsThereIsNoWechat() throws Exception {
        WelcomeLoginActivity launcher = launch();
        View mailLogin = launcher.findViewById(R.id.btn_mail_login);
        // The login buttons appear only after the launcher finds no saved login, so the test waits
        // for them.
        await(() -> mailLogin.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.layout_login).getVisibility());

        click(launcher, R.id.btn_wechat_login);
        // The test environment has no WeChat app, so the tap ends in this toast instead of a
        // login.
        assertEquals(launcher.getString(R.string.home_wechat_not_installed), ShadowToast.getTextOfLatestToast());

        click(launcher, R.id.btn_mail_login);
        assertEquals(MailLoginActivity.class.getName(), screen(next()));
    }

    @Test
    public void aLaterColdStartGoesStraightHome() throws Exception {
        String mail = newMail();
        register(mail, "secret1");
        logIn(mail, "secret1");
        TIMManager.getInstance().logout(null); // the process ends: the IM login is gone, what is saved stays

        launch();
        assertEquals(HomeActivity.class.getName(), screen(next()));
        // The launcher must restore the IM login from what was saved, using the account's tim_uid.
        assertEquals(SERVER.accounts.byMail(mail).tim_uid, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void code101Or700LogsOutToTheLauncher() throws Exception {
        String mail = newMail();
        register(mail, "secret1");
        logIn(mail, "secret1");
        // A second login through the network layer gives the account a new token on the server,
        // leaving the token the app saved behind.
        LoginBean elsewhere = LoginNetWorkHttp.get().rxMailLogin(mail, "secret1").blockingFirst();
        String replaced = UserHelper.get().getToken(); // answers 700 now
        for (String token : new String[]{replaced, "t-unknown"}) { // "t-unknown" answers 101
            UserHelper.get().saveToken(token);
            ShadowToast.reset();
            // A new screen is built on each pass because the previous pass's request ended the
            // session and restarted the launcher.
            InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
            // Any non-empty code will do; InvitationActivityTest shows that an empty code is
            // refused before a request is sent.
            type(invitation, R.id.num, "W1");
            click(invitation, R.id.next);

            Intent next = next();
            assertEquals(WelcomeLoginActivity.class.getName(), screen(next));
            // Both flags and no others must be set, so the launcher replaces the whole back stack.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            // showedToast looks at every toast since the reset, not only the latest one.
            await(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.token_error_login)));
            assertEquals("", UserHelper.get().getToken());
        }
        // The app's logout leaves the server untouched, so the token from the second login still
        // stands.
        assertEquals(elsewhere.data.token, SERVER.accounts.byMail(mail).token);
    }
}
