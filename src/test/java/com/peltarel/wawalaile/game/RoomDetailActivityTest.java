/*
 * Checks RoomDetailActivity, which opens from a room's detail button. Its first tab lists the
 * room's price and then its prize pictures. Its second tab lists the room's catches, newest first.
 * In that tab a catch row either plays and shares its video or, when the catch has no video, only
 * shows a toast. Catch records are seeded on the server through caught before login. withText and
 * page then find a tab's title and a tab fragment's RecyclerView in the live view tree.
 */
package com.peltarel.wawalaile.game;

import static com.peltarel.wawalaile.game.GameRoomTest.enter;
import static com.peltarel.wawalaile.game.GameRoomTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.game.activity.RoomDetailActivity;
import com.peltarel.wawalaile.game.fragment.CatchHistoryFragment;
import com.peltarel.wawalaile.game.fragment.RoomDetailFragment;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Prizes;
import server.Rooms;

/** The room's details and catch history. */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailActivityTest {

    /**
     * Searches depth first, children in index order, for the first TextView whose text equals text
     * exactly; it returns null when none matches, so a caller that clicks the result fails with a
     * NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns recycler_view from the first attached fragment that is an instance of tab; the
     * fragment must already have a view, which holds after setup(); throws AssertionError naming
     * the tab when none is found.
     */
    private static RecyclerView page(RoomDetailActivity detail, Class<?> tab) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * Adds a new user named name plus a successful catch of the room's gift, then backdates it and
     * sets its video; an empty video means the catch has none.
     */
    private static Prizes.GameRecord caught(Rooms.Room room, String name, long secondsAgo, String video) {
        String userId = TestServer.SERVER.accounts.newUser(name + "@example.com", name).id;
        Prizes.GameRecord record = TestServer.SERVER.prizes.addRecord(userId, room.id, room.giftname, "", true);
        // ctime is in seconds, so the current milliseconds are divided by 1000 before secondsAgo
        // is subtracted.
        record.ctime = System.currentTimeMillis() / 1000 - secondsAgo;
        record.video = video;
        return record;
    }

    @Test
    public void detailShowsPrizeAndPriceAndTheCatchHistoryPlaysAndShares() throws Exception {
        Rooms.Room room = TestServer.SERVER.rooms.add("详情机", "小狮子", 18);
        room.cover = "http://img.example/lion.png";
        // 5 * 60 + 10 = 310 s ago; whole minutes give 5, which is why alice's row must read
        // "5分钟前".
        Prizes.GameRecord withVideo = caught(room, "alice", 5 * 60 + 10, "http://video.example/alice.mp4");
        // Caught only 20 s ago, so bob is newer than alice and must be the first row.
        caught(room, "bob", 20, "");
        login("detail");
        GameActivity game = enter(room, new GameRoomTest.Peer(room)).get();
        game.findViewById(R.id.btn_detail).performClick();
        Intent launch = shadowOf(game).getNextStartedActivity();
        RoomDetailActivity detail = Robolectric.buildActivity(RoomDetailActivity.class, launch).setup().get();
        View root = detail.getWindow().getDecorView();

        // tab 0: the price, then the prize pictures
        RecyclerView prize = page(detail, RoomDetailFragment.class);
        // Two children: the price row plus the row after it.
        TestServer.await(() -> prize.getChildCount() == 2);
        assertEquals("18", ((TextView) prize.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        // tab 1: the catches, newest first
        withText(root, "抓中记录").performClick();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Clicking the tab title alone must move the pager to index 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView history = page(detail, CatchHistoryFragment.class);
        TestServer.await(() -> history.getChildCount() == 2);
        View bob = history.getChildAt(0);
        View alice = history.getChildAt(1);
        assertEquals("bob", ((TextView) bob.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5分钟前", ((TextView) alice.findViewById(R.id.tv_time)).getText().toString());

        alice.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayVodActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(withVideo.video, play.getStringExtra("url"));

        // bob's video is empty, so his play icon is invisible; the click on it must still answer
        // with text48 instead of starting a player.
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.iv_play).getVisibility());
        bob.findViewById(R.id.iv_play).performClick();
        assertEquals(detail.getString(R.string.text48), ShadowToast.getTextOfLatestToast());

        alice.findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser, and the real share text sits in the Intent wrapped under
        // EXTRA_INTENT: the share prefix followed by the video URL.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Urls.SHARE_VIDEO_PREFIX + withVideo.video,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
