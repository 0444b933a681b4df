/*
 * Seeds one room with 21 audience members, opens the room's audience list and checks that the list
 * pages 20 at a time. It also checks that the last member to enter is shown first with a relative
 * time, and that a tap on a row opens that user's card. The helper first lays the list out so the
 * current row 0 can be read or clicked after each load.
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
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.home.activity.UserInformationActivity;
import com.peltarel.wawalaile.home.activity.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Rooms;

/** A room's audience list, 20 a page, opening a user's card. */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    /**
     * Measures and lays out again on every call, so after a load-more it returns the row now bound
     * at position 0 and not a stale view.
     */
    private static View first(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void audienceListPagesAndOpensTheUsersCard() throws Exception {
        HomeActivityTest.login();
        Rooms.Room room = SERVER.rooms.add("熊猫机", "熊猫", 10);
        Accounts.User last = null;
        // Twenty-one entrants are one more than a page of 20; the loop keeps the last one, 观众21,
        // who is expected in row 0.
        for (int i = 1; i <= 21; i++) {
            last = SERVER.accounts.newUser("", "观众" + i);
            SERVER.rooms.enter(room, last.id);
        }
        // a player with a catch video in this room shows when they came
        SERVER.prizes.addRecord(last.id, room.id, "熊猫", "", true).video = "http://video.example/panda.mp4";
        // Used only as the Context for newIntent.
        Activity game = Robolectric.buildActivity(Activity.class).get();
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, UserListActivity.newIntent(game, room.id)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 20);
        View first = first(rv);
        assertEquals("观众21", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        // The record was added moments before, so the time column shows the text for "just now"
        // and must be visible.
        assertEquals("刚刚", ((TextView) first.findViewById(R.id.item_time)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_time).getVisibility());

        TwinklingRefreshLayout more = list.findViewById(R.id.twinkLy);
        more.startLoadMore();
        await(() -> rv.getAdapter().getItemCount() == 21);
        // Cleared so the wait below can only end on a toast shown by this third load.
        ShadowToast.reset();
        more.startLoadMore();
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        click(first(rv));
        Intent card = shadowOf(list).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), card.getComponent().getClassName());
        // The card is addressed by the "user_id" extra, which must carry the tapped user's server
        // id.
        assertEquals(last.id, card.getStringExtra("user_id"));
    }
}
