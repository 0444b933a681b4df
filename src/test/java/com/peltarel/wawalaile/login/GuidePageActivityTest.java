/*
 * Tests the guide pager shown on a first start. setUp clears any login and then marks the app as
 * started for the first time. One test checks the three pages, that the indicator dot for the
 * current page is selected, and that the start button opens WelcomeLoginActivity and stores the
 * first-start flag as false. The other test checks that the start button opens HomeActivity
 * instead once an account is logged in.
 */
package com.peltarel.wawalaile.login;

import static com.peltarel.wawalaile.login.MailLoginActivityTest.click;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.logIn;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.loggedOut;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.newMail;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.next;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.register;
import static com.peltarel.wawalaile.login.MailLoginActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.activity.GuidePageActivity;
import com.peltarel.wawalaile.login.activity.WelcomeLoginActivity;
import com.peltarel.wawalaile.mine.AppConstant;

import cn.ralvefen.commonlibrary.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide pages, their dots and the start button. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    @Before
    public void setUp() {
        loggedOut();
        // Must come after loggedOut, which stores this flag as false.
        PrefUtil.getDefault().putBoolean(AppConstant.KEY_FIRST_START, true).apply();
    }

    private static GuidePageActivity guide() {
        return Robolectric.buildActivity(GuidePageActivity.class).setup().get();
    }

    @Test
    public void threePagesWithDotsThenStartLeadsToLogin() throws Exception {
        GuidePageActivity guide = guide();
        ViewPager pager = guide.findViewById(R.id.guide_layout);
        LinearLayout dots = guide.findViewById(R.id.pager_indicators);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // Jumping without smooth scrolling changes the page at once, so the dot state can be
        // checked without waiting.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        click(guide, R.id.guide_btn);
        assertEquals(WelcomeLoginActivity.class.getName(), screen(next()));
        // The read defaults to true, so false here proves the button wrote the flag rather than it
        // being missing.
        assertFalse(PrefUtil.getDefault().getBoolean(AppConstant.KEY_FIRST_START, true));
    }

    @Test
    public void startLeadsHomeWhenLoggedIn() throws Exception {
        String mail = newMail();
        register(mail, "secret1");
        // Leaves a saved login behind, which is the only difference from the first test.
        logIn(mail, "secret1");

        click(guide(), R.id.guide_btn);
        assertEquals(HomeActivity.class.getName(), screen(next()));
    }
}
