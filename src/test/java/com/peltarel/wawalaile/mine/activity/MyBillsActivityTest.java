/*
 * A test checks the bills screen against the server ledger. A fresh user gets eleven debits added
 * on the server, so together with the signup credit there are 12 records. The first page shows 10,
 * newest first, and a load-more appends the last 2, ending with the signup credit.
 */
package com.peltarel.wawalaile.mine.activity;

import static com.peltarel.wawalaile.mine.activity.CoinsMallActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MyBillsActivityTest {

    @Test
    public void billShowsBalanceAndRowsAndPagesOn() throws Exception {
        Accounts.User user = CoinsMallActivityTest.login();
        // Ten charges of -1 and one of -30 cost 40 coins in all; with the signup credit the user
        // has 12 records, more than fit on the first page of 10.
        for (int i = 0; i < 10; i++) TestServer.SERVER.accounts.addCoins(user, -1, "客服服务");
        TestServer.SERVER.accounts.addCoins(user, -30, "抓娃娃");
        MyBillsActivity activity = Robolectric.buildActivity(MyBillsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);

        // The balance shown is START_COINS minus the 40 coins spent.
        assertEquals("160", ((TextView) activity.findViewById(R.id.coins)).getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("抓娃娃", text(list, 0, R.id.bill_type));
        // The -30 charge was added last, so it is the newest and heads the list.
        assertEquals("-30", text(list, 0, R.id.money));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.give).getVisibility());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(list, 0, R.id.time).substring(0, 10));

        TestServer.settle(); // the screen's own refresh of page 1 answers before page 2 is appended
        ((TwinklingRefreshLayout) activity.findViewById(R.id.refreshLayout)).startLoadMore();
        TestServer.await(() -> list.getAdapter().getItemCount() == 12);
        // Rows beyond the screen get no view holder until scrolled to, and text() needs one.
        list.scrollToPosition(11);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(11) != null);
        // The last row is the oldest record: the signup credit of START_COINS.
        assertEquals("+" + Accounts.START_COINS, text(list, 11, R.id.money));
    }
}
