/*
 * Makes five trades through the shared helpers, opens the records from the mall's title bar, and
 * checks that the first page holds four trades and a load-more brings in the fifth.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.list;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.login;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.row;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.shown;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.start;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.text;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.trade;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.ExchangeGitActivity;
import com.peltarel.wawalaile.mine.activity.ExchangeNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

/** Exchange records: the player's trades, newest first, four a page. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeNotesActivityTest {

    @Test
    public void showsTheTradesFourAPage() throws Exception {
        Accounts.User user = login();
        // Five trades of gift "1", three dolls each, so one more than a page of four.
        for (int i = 0; i < 5; i++) trade(user, "1", 3);
        ExchangeGitActivity mall = start(ExchangeGitActivity.class, null);
        ((TitleBar) mall.findViewById(R.id.titleBar)).rightText.performClick();
        ExchangeNotesActivity notes = start(ExchangeNotesActivity.class, shadowOf(mall).getNextStartedActivity());

        RecyclerView rv = shown(list(notes.getWindow().getDecorView(), R.id.rv), 4);
        assertEquals("卡通抱枕", text(row(rv, 0), R.id.item_name));
        // The doll summary is name, asterisk and count, each entry ending in a newline.
        assertEquals("小熊*3\n", text(row(rv, 0), R.id.add_ly));
        ((TwinklingRefreshLayout) notes.findViewById(R.id.twinkLy)).startLoadMore();
        // The fifth trade appears only after load-more.
        shown(rv, 5);
    }
}
