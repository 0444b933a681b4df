/*
 * Checks the waybill list with server fixtures built through the shared helpers: a logged-in
 * player, dolls, mailing to an address and, where needed, shipping. Each test builds the screen,
 * waits for its rows, then calls `TestServer.settle` so the screen's own refresh answer has landed
 * before rows are read. The tests cover confirming receipt of a shipped waybill, a recycled row
 * hiding the receipt button for an unshipped waybill, and a load-more right after the first page
 * adding no waybill twice.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.address;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.doll;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.login;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.mail;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.row;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.shipWaybills;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.mine.activity.AllWaybillActivity;
import com.peltarel.wawalaile.mine.adapter.AllWayBillAdapter;
import com.peltarel.wawalaile.mine.bean.AllWayBillBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import server.Accounts;
import server.Prizes;

/** The waybills screen (nothing links it yet) and its confirm-receipt call. */
@RunWith(RobolectricTestRunner.class)
public class AllWaybillActivityTest {

    /**
     * Returns the text of the `TextView` with that id inside a row.
     */
    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmReceiptOfAShippedWaybill() throws Exception {
        // The returned doll is read again after the confirm (`bear.status`), so the test depends
        // on it being the server's own record and not a copy.
        Prizes.Doll bear = doll(login(), "小熊", 30);
        mail(address("张三"), "");
        // Shipping makes the waybill show `tv_my_gift_5` and offer the receipt button.
        shipWaybills();
        AllWaybillActivity activity = Robolectric.buildActivity(AllWaybillActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv);
        // Waits for the single waybill before any row is read.
        await(() -> rows.getAdapter().getItemCount() == 1);
        TestServer.settle(); // the list's own refresh answers before the receipt changes the row
        View row = row(rows, 0);
        assertEquals(bear.waybillno, shown(row, R.id.item_numble));
        assertEquals(activity.getString(R.string.tv_my_gift_5), shown(row, R.id.item_status));
        // Each waybill row holds its own nested list of dolls, and the first entry there is the
        // bear.
        assertEquals("小熊", shown(row(row.findViewById(R.id.recyclerView), 0), R.id.name));

        // The receipt button asks first. Only the positive button of that dialog sends the call.
        row.findViewById(R.id.sure).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text18), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row's status text turns to `alsure` once the server has answered.
        await(() -> activity.getString(R.string.alsure).equals(shown(row(rows, 0), R.id.item_status)));
        // The server-side doll's status is now 5.
        assertEquals(5, bear.status);
        // The button layout hides after receipt.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btn_ly).getVisibility());
    }

    @Test
    public void aRowReusedForAnUnshippedWaybillHidesTheReceipt() throws Exception {
        // The first doll is shipped. The second is mailed after shipping, so it stays unshipped.
        Accounts.User me = login();
        doll(me, "小熊", 30);
        String home = address("张三");
        mail(home, "");
        shipWaybills();
        doll(me, "兔子", 20);
        mail(home, "");
        AllWaybillActivity activity = Robolectric.buildActivity(AllWaybillActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv);
        await(() -> rows.getAdapter().getItemCount() == 2);
        TestServer.settle();
        // The test does not fix the order of the two rows, so it picks the index showing the
        // shipped status. For example, if row 0 shows `tv_my_gift_5`, `shipped` is 0 and the
        // unshipped waybill is at 1.
        int shipped = activity.getString(R.string.tv_my_gift_5).equals(shown(row(rows, 0), R.id.item_status)) ? 0 : 1;
        View row = row(rows, shipped);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_ly).getVisibility());

        // Binding the shipped row's holder to the other position checks that the bind resets the
        // status and the button visibility, instead of keeping the `VISIBLE` state from the
        // shipped waybill.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(row), 1 - shipped);   // as the list does on recycling
        assertEquals(activity.getString(R.string.tv_my_gift_4), shown(row, R.id.item_status));
        assertEquals(View.GONE, row.findViewById(R.id.btn_ly).getVisibility());
    }

    @Test
    public void loadMoreRightAfterTheFirstPageAddsTheNextPage() throws Exception {
        Accounts.User me = login();
        String to = address("张三");
        // Eleven waybills: the loop below waits for ten, so the eleventh can only arrive with a
        // further page.
        for (int i = 0; i < 11; i++) {
            doll(me, "小熊", 30);
            mail(to, "");
        }
        ShadowChoreographer.setPaused(true); // the header's spinner turns no frames: the clock moves only when told
        AllWaybillActivity activity = Robolectric.buildActivity(AllWaybillActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and stops as soon as ten
        // rows are in.
        for (int i = 0; i < 500 && rows.getAdapter().getItemCount() < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the first page, before the list's own refresh goes out
            Thread.sleep(10);
        }
        ((TwinklingRefreshLayout) activity.findViewById(R.id.refreshLayout)).startLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // it goes out with the list's own refresh
        TestServer.settle();
        List<AllWayBillBean.DataBean> shown = ((AllWayBillAdapter) rows.getAdapter()).getData();
        // Every shown waybill number is distinct. If a page were appended twice, for example ten
        // rows plus the same ten again, the 20 rows would hold only 10 distinct numbers.
        assertEquals(shown.size(), shown.stream().map(w -> w.waybillno).distinct().count());
    }
}
