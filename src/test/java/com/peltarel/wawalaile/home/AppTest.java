/*
 * Checks the work the application does at start. The push device token arrives while the user is
 * logged out and stays marked not uploaded until a register and log-in through the
 * MailLoginActivityTest helpers, after which it must be uploaded. The crash reporter must hold the
 * app id and version set at start.
 */
package com.peltarel.wawalaile.home;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.logIn;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.loggedOut;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.newMail;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peltarel.wawalaile.utils.helper.PushHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At start the App registers push (its device token uploaded once logged in) and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void pushIsRegisteredAtStartAndItsTokenUploadedOnceLoggedIn() throws Exception {
        loggedOut();
        // The token arrives asynchronously after start, so the test waits for it before checking
        // that nothing was uploaded while logged out.
        await(() -> PushHelper.get().getDeviceToken() != null);
        assertFalse(PushHelper.get().isPushTokenUploaded());

        String mail = newMail();
        register(mail, "secret1");
        logIn(mail, "secret1");
        // Upload happens only after log-in and asynchronously, so the test waits for the flag.
        await(() -> PushHelper.get().isPushTokenUploaded());
    }

    @Test
    public void crashReportingIsSetUpAtStart() {
        // The id and version the crash reporter was set up with during application start.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("1.0", CrashReport.getAppVer());
    }
}
