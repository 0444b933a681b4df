/*
 * Tests the message centre that Mine opens from the right image of its title bar. One test seeds
 * twelve notices and follows them through the unread badge on Mine, a first page of ten shown
 * newest first with HTML rendered to plain text, loading the last two, and the badge disappearing
 * once the centre returns to Mine. The other test opens the centre with no messages and checks the
 * empty view and its text.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MineActivityTest.click;
import static com.peltarel.wawalaile.mine.MineActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.MyMessageActivity;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

/** The message centre opened from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private Accounts.User mUser;
    /**
     * Set by open, so a test can hand a result back to the Mine page that launched the message
     * centre.
     */
    private MineActivity mMine;

    @Before
    public void setUp() throws Exception {
        mUser = login();
    }

    /**
     * Builds Mine, waits until its name is filled so the user data has loaded, taps the title
     * bar's right image and builds the message centre from the intent started for a result.
     */
    private MyMessageActivity open() throws Exception {
        mMine = Robolectric.buildActivity(MineActivity.class).setup().get();
        await(() -> ((TextView) mMine.findViewById(R.id.name)).getText().length() > 0);
        click(((TitleBar) mMine.findViewById(R.id.titleBar)).rightImage);
        Intent intent = shadowOf(mMine).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get();
    }

    @Test
    public void messagesAreMarkedReadAndPagedWithHtmlBodies() throws Exception {
        // Twelve notices make a full first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            SERVER.mineProfile.addNotice(mUser, "title " + i, "<b>body</b> " + i);
        }
        MyMessageActivity messages = open();
        // The badge is visible because all twelve notices are still unread when Mine loads.
        assertEquals(View.VISIBLE, mMine.findViewById(R.id.message_num).getVisibility());
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        // Opening the centre marks every message read on the server, so noread drops to 0 while
        // the first ten rows load.
        await(() -> list.getAdapter().getItemCount() == 10 && mUser.noread == 0);
        // Lays the list out by hand at 480×4000 so holders exist for the rows and the first one
        // can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("title 12", ((TextView) newest.findViewById(R.id.type)).getText().toString());
        // The HTML body "<b>body</b> 12" is rendered, so the row shows the plain text "body 12".
        assertEquals("body 12", ((TextView) newest.findViewById(R.id.msg)).getText().toString());

        ((TwinklingRefreshLayout) messages.findViewById(R.id.refreshLayout)).startLoadMore();
        // The second page adds the remaining two messages, bringing the list to 12.
        await(() -> list.getAdapter().getItemCount() == 12);

        // Handing the result back makes Mine reload the unread count, now 0, so the badge is
        // hidden.
        shadowOf(mMine).receiveResult(messages.getIntent(), Activity.RESULT_CANCELED, null);
        await(() -> mMine.findViewById(R.id.message_num).getVisibility() == View.GONE);
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        MyMessageActivity messages = open();
        await(() -> mUser.noread == 0);
        View empty = messages.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view's second child is its text, which must be the minea_no_message string.
        assertEquals(messages.getString(R.string.minea_no_message), ((TextView) ((android.view.ViewGroup) empty).getChildAt(1)).getText().toString());
    }
}
