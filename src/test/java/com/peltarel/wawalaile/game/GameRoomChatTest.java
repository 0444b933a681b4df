/*
 * Covers the room's chat: the input dialog with its quick tags, the word filter, lines reaching
 * the room's IM group and coming back from it, hiding the list, and refusing a blank line. setUp
 * makes a new room, logs in, loads the quick tags and blocked words as home would, then enters
 * with a Peer in the room's group. Rows are read through the list's layout manager, so the list
 * has to be laid out before reading.
 */
package com.peltarel.wawalaile.game;

import static com.peltarel.wawalaile.game.GameRoomTest.enter;
import static com.peltarel.wawalaile.game.GameRoomTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.utils.helper.ImeTagHelper;
import com.peltarel.wawalaile.utils.helper.WordFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Rooms;

/** The room's chat. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomChatTest {
    private Rooms.Room mRoom;
    private GameActivity mActivity;
    private RecyclerView mList;
    private GameRoomTest.Peer mOther;

    @Before
    public void setUp() throws Exception {
        // A new room of price 10 for each test, so no other test's messages reach its group.
        mRoom = TestServer.SERVER.rooms.add("聊天机", "小鸭", 10);
        login("chat");
        // what home loads before a room is entered: the quick tags and the blocked words
        ImeTagHelper.get().update();
        WordFilter.get().updateWords();
        // Polls until both loads have finished: tags are present and the filter masks a known
        // word.
        TestServer.await(() -> !ImeTagHelper.get().getTags().isEmpty() && WordFilter.get().filtString("傻瓜").contains("*"));
        mOther = new GameRoomTest.Peer(mRoom);
        // enter returns only after the peer has heard the app's type 3 entry message.
        mActivity = enter(mRoom, mOther).get();
        mList = mActivity.findViewById(R.id.rv_message);
    }

    private String line(int i) {
        // findViewByPosition only finds rows that are laid out; for any other position it gives
        // null.
        return ((TextView) mList.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_message)).getText().toString();
    }

    private EditText openInput() {
        mActivity.findViewById(R.id.btn_message).performClick();
        // The input field belongs to the dialog the message button opened, the latest one shown.
        return ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
    }

    @Test
    public void chatLineIsFilteredShownAndReachesTheRoomBothWays() throws Exception {
        EditText input = openInput();
        FlowLayout tags = ShadowDialog.getLatestDialog().findViewById(R.id.flow_layout);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("加油!", ((TextView) tags.getChildAt(0)).getText().toString());

        input.setText("你这傻瓜");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        // Robolectric does not lay the list out by itself, so it is measured and laid out for the
        // rows to exist.
        mList.measure(0, 0);
        mList.layout(0, 0, 1000, 1000);
        assertEquals("chat：你这**", line(0));
        // the other player of the room gets the filtered line through the IM group
        TestServer.await(() -> mOther.fetch().contains("你这**"));

        mOther.send("{\"type\":1,\"name\":\"other\",\"user_id\":\"" + mOther.id("id") + "\",\"message\":\"hi\"}");
        // The peer's type 1 line is a second row, after the user's own.
        TestServer.await(() -> mList.getAdapter().getItemCount() == 2);
        // Laid out again so the new row gets a view.
        mList.layout(0, 0, 1000, 1000);
        assertEquals("other：hi", line(1));

        TextView hide = mActivity.findViewById(R.id.hide_message);
        hide.performClick();
        // Hiding makes the list invisible and changes the button's label.
        assertEquals(View.INVISIBLE, mList.getVisibility());
        assertEquals(mActivity.getString(R.string.text88), hide.getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after the looper ran
        hide.performClick();
        assertEquals(View.VISIBLE, mList.getVisibility());
    }

    @Test
    public void emptyLineIsRefused() throws Exception {
        openInput().setText("   ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        // A line of spaces is refused with a toast, nothing is added, and the input dialog stays
        // open.
        assertEquals(mActivity.getString(R.string.content_no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mList.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
