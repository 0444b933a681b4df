/*
 * Exercises the user card screen against the in-process test server. A logged-in app opens the
 * card for a seeded user who has two prize records and eleven dolls. The test then checks the
 * profile fields, loads the doll list page by page until the server runs out, and confirms the
 * newest doll's play icon starts PlayVodActivity with that doll's video. It ends by tapping the
 * send button, which only shows a toast.
 */
package com.peltarel.wawalaile.home;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.home.HomeActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.activity.UserInformationActivity;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Prizes;

/** A user's card, its dolls (10 a page) and a catch video played from it. */
@RunWith(RobolectricTestRunner.class)
public class UserInformationActivityTest {

    /**
     * Reads the text again on every call, so an await lambda built on it sees the value change
     * once the server's answer is bound.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTheUserPagesTheDollsAndPlaysACatch() throws Exception {
        HomeActivityTest.login();
        Accounts.User user = SERVER.accounts.newUser("", "小红");
        user.sex = "2";
        // The second record differs only in its last flag; the catch count of "1" asserted below
        // depends on only one of these two records being counted.
        SERVER.prizes.addRecord(user.id, "1", "小熊", "", true);
        SERVER.prizes.addRecord(user.id, "1", "小熊", "", false);
        Prizes.Doll newest = null;
        // Eleven is one more than the page size of ten, so the first load shows 10 dolls and one
        // load-more adds the 11th. The loop keeps the last doll returned, 娃娃11, which the list
        // later shows in row 0.
        for (int i = 1; i <= 11; i++) newest = SERVER.prizes.addDoll(user.id, "1", "娃娃" + i, "", 10);
        // Only this doll gets a video, so row 0 shows a play icon and row 1 has it GONE.
        newest.video = "http://video.example/catch11.mp4";

        // This unstarted activity serves only as the Context for newIntent.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        UserInformationActivity card = Robolectric.buildActivity(UserInformationActivity.class,
                UserInformationActivity.newIntent(from, user.id)).setup().get();
        // Profile fields are filled from an asynchronous server answer, so the test waits for the
        // name before asserting the other fields.
        await(() -> text(card, R.id.name).equals("小红"));
        assertEquals("(ID:" + user.id + ")", text(card, R.id.ID));
        assertEquals("1", text(card, R.id.catch_number));
        assertEquals("0", text(card, R.id.give_number));
        // Sex "2" must select the lady icon; the shadow reports which resource the drawable was
        // created from.
        assertEquals(R.mipmap.ic_lady, shadowOf(((ImageView) card.findViewById(R.id.img_sex)).getDrawable()).getCreatedFromResId());

        RecyclerView dolls = card.findViewById(R.id.rv);
        await(() -> dolls.getAdapter().getItemCount() == 10);
        TwinklingRefreshLayout more = card.findViewById(R.id.twinkLy);
        more.startLoadMore();
        await(() -> dolls.getAdapter().getItemCount() == 11);
        // Reset so that the check below cannot be satisfied by a toast shown earlier.
        ShadowToast.reset();
        // A third load finds nothing left after 11 dolls and must answer with the no-more-data
        // toast instead of adding rows.
        more.startLoadMore();
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // A RecyclerView binds no view holders until it is measured and laid out; a 480 by 2000
        // box is tall enough for rows 0 and 1.
        dolls.measure(0, 0);
        dolls.layout(0, 0, 480, 2000);
        View first = dolls.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("娃娃11", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.GONE, dolls.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_play).getVisibility());
        click(first.findViewById(R.id.img_play));
        // Robolectric records the started intent rather than running the activity, so the player
        // is built from that intent by hand below.
        Intent play = shadowOf(card).getNextStartedActivity();
        assertEquals(PlayVodActivity.class.getName(), play.getComponent().getClassName());
        PlayVodActivity player = Robolectric.buildActivity(PlayVodActivity.class, play).setup().get();
        assertEquals(newest.video, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // The send button is not wired to a feature yet; the test only pins the toast it shows.
        click(card.findViewById(R.id.tv_send));
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }
}
