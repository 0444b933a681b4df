/*
 * Tests sending feedback from the screen opened by Mine's feedback row. send fills the content and
 * contact fields and taps commit, and sent looks up the feedback the test server stored for the
 * logged-in user. A complete form must store the content and contact with the OS release, app
 * version "1" and device model, show the text65 toast and close the screen; a missing content or
 * contact must show text66, store nothing and keep the screen open.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MineActivityTest.click;
import static com.peltarel.wawalaile.mine.MineActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.widget.EditText;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.SuggestionFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.MineProfile;

/** Sending feedback from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionFeedbackActivityTest {

    private Accounts.User mUser;
    private SuggestionFeedbackActivity mFeedback;

    @Before
    public void setUp() throws Exception {
        mUser = login();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine.findViewById(R.id.feedback));
        mFeedback = Robolectric.buildActivity(SuggestionFeedbackActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets both fields before the click, so each call sends exactly the pair given.
     */
    private void send(String content, String contact) {
        ((EditText) mFeedback.findViewById(R.id.et_content)).setText(content);
        ((EditText) mFeedback.findViewById(R.id.et_phone)).setText(contact);
        click(mFeedback.findViewById(R.id.btn_commit));
    }

    /**
     * Returns the first feedback whose uid matches the logged-in user, or null when the server
     * holds none for them.
     */
    private MineProfile.Feedback sent() {
        for (MineProfile.Feedback f : SERVER.mineProfile.feedbacks) {
            if (f.uid.equals(mUser.id)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void feedbackIsSentWithVersionAndModel() throws Exception {
        send("The claw is too weak", "me@test.example");

        // Submitting is asynchronous; the screen finishes after the server accepts the feedback.
        await(() -> mFeedback.isFinishing());
        MineProfile.Feedback f = sent();
        assertEquals("The claw is too weak", f.content);
        assertEquals("me@test.example", f.contact);
        // Android version and device model come from Build, which the test compares against the
        // same values in this runtime.
        assertEquals(Build.VERSION.RELEASE, f.version);
        assertEquals("1", f.appversion);
        assertEquals(Build.MODEL, f.model);
        assertEquals(mFeedback.getString(R.string.text65), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithoutContentOrContactIsRefused() throws Exception {
        send("", "me@test.example");
        assertEquals(mFeedback.getString(R.string.text66), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the second check sees a new text66 toast and not the one
        // from the first send.
        ShadowToast.reset();
        send("The claw is too weak", "");
        assertEquals(mFeedback.getString(R.string.text66), ShadowToast.getTextOfLatestToast());

        // With no event to wait for, the pause gives any stray request time to reach the server
        // before checking that none was stored.
        Thread.sleep(300);
        assertTrue(sent() == null && !mFeedback.isFinishing());
    }
}
