/*
 * Tests the screen that mails chosen dolls to one of the player's addresses. Each test starts with
 * one bear doll, and screen fetches the player's doll stock from the server and opens the screen
 * with a sendNumber extra for one of the first doll. The tests cover refusing to mail before an
 * address is chosen and then mailing with a remark, the address adapter keeping its selection
 * while other rows are deleted, and sending the player to add an address when none exist,
 * finishing if that is cancelled.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.address;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.call;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.doll;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.login;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.rowNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.AddNewAddressActivity;
import com.peltarel.wawalaile.mine.activity.SendWawaAddressActivity;
import com.peltarel.wawalaile.mine.adapter.ChooseAddressAdapter;
import com.peltarel.wawalaile.mine.bean.DialogExchangeGiftBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.Prizes;

/** Mailing the chosen dolls to one of the player's addresses. */
@RunWith(RobolectricTestRunner.class)
public class SendWawaAddressActivityTest {
    private Accounts.User me;
    /**
     * The doll every test mails or lists; its status and remarks fields show what the server did
     * with the mailing.
     */
    private Prizes.Doll bear;

    @Before
    public void setUp() throws Exception {
        me = login();
        bear = doll(me, "小熊", 30);
    }

    /** The screen as the dolls dialog opens it, for one bear. */
    private ActivityController<SendWawaAddressActivity> screen() throws Exception {
        // The lambda is cast so call can infer the bean type of the reply.
        DialogExchangeGiftBean stock = call((HttpProtocol.Callback<DialogExchangeGiftBean> cb) ->
                MineNetWorkHttp.get().getWawaList(cb));
        // The extra is the first stock entry's wawa_id, a colon and a count of 1; for wawa_id 42
        // it would be "42:1".
        Intent intent = new Intent().putExtra(SendWawaAddressActivity.sendNumber, stock.data.get(0).wawa_id + ":1");
        // Returns the controller rather than the activity; the tests here call get() on it.
        return Robolectric.buildActivity(SendWawaAddressActivity.class, intent).setup();
    }

    @Test
    public void mailToTheChosenAddress() throws Exception {
        address("张三");
        address("李四");
        SendWawaAddressActivity activity = screen().get();
        RecyclerView list = activity.findViewById(R.id.rv_address);
        // The row is looked up but not chosen, so the press that follows has addresses listed and
        // none selected.
        rowNamed(list, "李四 13800000000");
        activity.findViewById(R.id.sure).performClick();
        assertEquals(activity.getString(R.string.text59), ShadowToast.getTextOfLatestToast());
        // The refused press leaves the doll at status 0.
        assertEquals(0, bear.status);

        rowNamed(list, "李四 13800000000").findViewById(R.id.budding_ly).performClick();
        ((EditText) activity.findViewById(R.id.editText)).setText("请包好");
        activity.findViewById(R.id.sure).performClick();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.text60), ShadowToast.getTextOfLatestToast());
        // Mailing moves the doll to status 1 and stores the typed remark on it.
        assertEquals(1, bear.status);
        assertEquals("请包好", bear.remarks);
    }

    @Test
    public void removingAnAddressKeepsTheChoice() throws Exception {
        address("张三");
        address("李四");
        address("王五");
        RecyclerView list = screen().get().findViewById(R.id.rv_address);
        rowNamed(list, "李四 13800000000").findViewById(R.id.budding_ly).performClick();
        ChooseAddressAdapter adapter = (ChooseAddressAdapter) list.getAdapter();
        // Deleting the row above the chosen one moves it from position 1 to 0, yet the selection
        // follows the item, not the position.
        adapter.deleteItem(list.getChildAdapterPosition(rowNamed(list, "张三 13800000000")));
        assertEquals("李四", adapter.getSelectItem().username);
        adapter.deleteItem(list.getChildAdapterPosition(rowNamed(list, "李四 13800000000")));
        // Deleting the chosen row itself leaves no selection.
        assertNull(adapter.getSelectItem());
    }

    @Test
    public void noAddressYetOpensAddingOne() throws Exception {
        SendWawaAddressActivity activity = screen().get();
        // With no addresses the screen opens the add-address screen for a result once its list has
        // loaded, so the test waits for that request.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddNewAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // Cancelling the add-address screen leaves nothing to mail to, so this screen finishes.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
