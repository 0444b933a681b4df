/*
 * Tests e-mail login and registration, and hosts the helpers every login test imports. The helpers
 * reset static login state, make unique addresses and register accounts through the app's own
 * network calls. They also read the code the server mailed, drive a screen by typing and tapping,
 * and wait for the next started activity. register fetches a code and reads it back from the
 * server outbox before registering, so mailedCode must see the mail before mailRegist is called.
 * The tests cover a first login and a login after skipping the invitation, a wrong password, the
 * form's local checks, and registration with a wrong and then the right code.
 */
package com.peltarel.wawalaile.login;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.activity.InvitationActivity;
import com.peltarel.wawalaile.login.activity.MailLoginActivity;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.AppConstant;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.tencent.TIMManager;

import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.Accounts;

/** E-mail login (and its form's checks) and registering with a mailed code. */
@RunWith(RobolectricTestRunner.class)
public class MailLoginActivityTest {

    /**
     * Shared by every test class that calls newMail.
     */
    private static int sMails;

    private String mMail;
    private MailLoginActivity mLogin;

    /** Nobody logged in (static state outlives a test), the guide already seen. */
    public static void loggedOut() {
        // Reading SERVER forces TestServer's class to initialize before the logouts below run.
        SERVER.hashCode();
        UserHelper.get().logout();
        TXLoginMgr.getInstance().logout();
        // Stored as false so that launcher tests do not divert to the guide unless they set it
        // back to true.
        PrefUtil.getDefault().putBoolean(AppConstant.KEY_FIRST_START, false).apply();
    }

    public static String newMail() {
        // The counter keeps addresses distinct within a run, and the nanoTime part keeps them
        // distinct when the counter starts again at 1.
        return "login" + (++sMails) + "x" + System.nanoTime() + "@test.example";
    }

    /** An account registered through the app's own calls, with the code the server mailed. */
    public static Accounts.User register(String mail, String pass) throws Exception {
        // Each call blocks until the callback answers and rethrows a failure, so a failed step
        // stops the test at once.
        MailLoginActivityTest.<BaseBean>call(cb -> LoginNetWorkHttp.get().getCode(mail, 1, cb));
        // The code is read from the server's outbox only after getCode has returned, which is why
        // these two calls stay in this order.
        MailLoginActivityTest.<LoginBean>call(cb -> LoginNetWorkHttp.get().mailRegist(mail, pass, mailedCode(mail), cb));
        // Answers the server's own record, so callers can read and compare its token, id and other
        // fields.
        return SERVER.accounts.byMail(mail);
    }

    /** Logs in on the e-mail login screen; answers the screen it opens next. */
    public static Intent logIn(String mail, String pass) throws Exception {
        // A new login screen is built on each call, so it never carries text typed by an earlier
        // test.
        MailLoginActivity login = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
        type(login, R.id.mail, mail);
        type(login, R.id.password, pass);
        click(login, R.id.login);
        return next();
    }

    /** Taps the view and lets the main thread run (ButterKnife takes one tap per frame). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs everything already posted to the main thread before the next tap or
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next activity started (waits for it). */
    public static Intent next() throws Exception {
        // peek leaves the intent in place and get then removes it, so consecutive calls answer
        // consecutive starts. The application's shadow sees starts from every activity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String mailedCode(String mail) {
        String text = null;
        // Every mail is scanned, and a later mail for the address replaces an earlier one, so the
        // newest code wins.
        for (int i = 0; i < SERVER.accounts.outbox.size(); i++) { // the server adds from its own threads
            String[] m = SERVER.accounts.outbox.get(i);
            if (m[0].equals(mail)) text = m[1];
        }
        // Drops every non-digit, so a mail text such as "code: 4821" becomes "4821". It answers
        // null when no mail was sent to the address.
        return text == null ? null : text.replaceAll("\\D", "");
    }

    public static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<HttpProtocol.Callback<T>> request) throws Exception {
        // Holds either the success value or the error, and stays null until the callback answers;
        // await polls it from the test thread.
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(new HttpProtocol.Callback<T>() {
            @Override
            public void onSuccess(T t) {
                out.set(t);
            }

            @Override
            public void onFailed(int code, cn.ralvefen.commonlibrary.http.exception.ErrorMsgException e) {
                out.set(e);
            }
        });
        await(() -> out.get() != null);
        // A failure arrives as ErrorMsgException and is rethrown so that the test fails with the
        // server's error.
        if (out.get() instanceof Exception) throw (Exception) out.get();
        return (T) out.get();
    }

    @Before
    public void setUp() {
        // Each test starts logged out with a new address and a fresh login screen.
        loggedOut();
        mMail = newMail();
        mLogin = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
    }

    @Test
    public void logInSavesTheLoginAndOpensTheInvitationFirst() throws Exception {
        Accounts.User user = register(mMail, "secret1");
        Intent next = logIn(mMail, "secret1");

        assertEquals(InvitationActivity.class.getName(), screen(next));
        // The first login must save the server's token and id and also log in to IM as the
        // account's tim_uid.
        assertEquals(user.token, UserHelper.get().getToken());
        assertEquals(user.id, UserHelper.get().getId());
        assertEquals(user.tim_uid, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void logInGoesHomeOnceTheInvitationWasSkipped() throws Exception {
        register(mMail, "secret1");
        // With this flag set, login opens Home instead of the invitation screen.
        PrefUtil.getDefault().putBoolean(AppConstant.KEY_NO_NEED_SHOW_INVITE_CODE, true).apply();

        assertEquals(HomeActivity.class.getName(), screen(logIn(mMail, "secret1")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        register(mMail, "secret1");
        type(mLogin, R.id.mail, mMail);
        type(mLogin, R.id.password, "other");
        click(mLogin, R.id.login);

        // The server's own message is shown as the toast; the saved token stays empty and no
        // screen opens.
        await(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserHelper.get().getToken());
        assertNull(shadowOf(mLogin).getNextStartedActivity());
    }

    @Test
    public void formRefusesEmptyMailShortMailAndEmptyPassword() {
        // Each case is paired with the toast at the same index: an empty address, a too-short
        // address, then an empty password.
        String[][] cases = {{"", "secret1"}, {"a@b.c", "secret1"}, {mMail, ""}};
        int[] toasts = {R.string.toast_txt_3, R.string.toast_txt_0, R.string.toast_txt_4};
        for (int i = 0; i < cases.length; i++) {
            type(mLogin, R.id.mail, cases[i][0]);
            type(mLogin, R.id.password, cases[i][1]);
            click(mLogin, R.id.login);
            assertEquals(mLogin.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(mLogin).getNextStartedActivity());
    }

    @Test
    public void registerWithTheMailedCode() throws Exception {
        click(mLogin, R.id.to_register);
        type(mLogin, R.id.reg_mail, mMail);
        type(mLogin, R.id.reg_password, "secret1");
        click(mLogin, R.id.getCode);
        await(() -> mailedCode(mMail) != null);

        // A wrong code is refused with the server's message and no account is created for the
        // address.
        type(mLogin, R.id.reg_code, "000000");
        click(mLogin, R.id.register);
        await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SERVER.accounts.byMail(mMail));

        type(mLogin, R.id.reg_code, mailedCode(mMail));
        click(mLogin, R.id.register);
        // A successful registration also logs in: the invitation screen opens and the new
        // account's token is saved.
        assertEquals(InvitationActivity.class.getName(), screen(next()));
        assertNotNull(SERVER.accounts.byMail(mMail));
        assertEquals(SERVER.accounts.byMail(mMail).token, UserHelper.get().getToken());
    }
}
