/*
 * Opens the gift detail from the mall and from my gifts, after each test has first traded for gift
 * "1". The detail page's fragments are awaited by type. The mall path checks the name, the HTML
 * page and that the trader list shows this player. The my-gifts path checks the detail found by
 * the gift's id.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.list;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.login;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.row;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.shown;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.start;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.text;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.trade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.ExchangeGitActivity;
import com.peltarel.wawalaile.mine.activity.GiftDetailsActivity;
import com.peltarel.wawalaile.mine.activity.MyGiftActivity;
import com.peltarel.wawalaile.mine.fragment.ExchangeGiftFragment;
import com.peltarel.wawalaile.mine.fragment.GiftDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

/** Gift detail: the gift's page (HTML) and who traded for it, opened from the mall or from my gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftDetailsActivityTest {
    private Accounts.User user;

    @Before
    public void setUp() throws Exception {
        user = login();
        // The trade gives this player one gift and makes them a trader of gift "1", which both
        // tests then look for.
        trade(user, "1", 3);
    }

    private static Fragment page(GiftDetailsActivity details, Class<? extends Fragment> type) throws Exception {
        // Fragments are attached after the activity starts, so this waits until one of the type
        // exists, then returns the first match.
        await(() -> details.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return details.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    @Test
    public void mallDetailsShowTheGiftAndWhoTradedForIt() throws Exception {
        ExchangeGitActivity mall = start(ExchangeGitActivity.class, null);
        RecyclerView gifts = shown(list(mall.getWindow().getDecorView(), R.id.rv), 3);
        row(gifts, 0).findViewById(R.id.item_details).performClick();
        GiftDetailsActivity details = start(GiftDetailsActivity.class, shadowOf(mall).getNextStartedActivity());

        assertEquals("卡通抱枕", text(details.getWindow().getDecorView(), R.id.name));
        WebView web = page(details, GiftDetailsFragment.class).getView().findViewById(R.id.webView);
        // The gift's description reaches the fragment's `WebView` as HTML data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("柔软的卡通抱枕"));
        RecyclerView traders = list(page(details, ExchangeGiftFragment.class).getView(), R.id.rv);
        await(() -> traders.getChildCount() > 0);
        // The first trader shown is the player who just traded.
        assertEquals(user.user_nicename, text(row(traders, 0), R.id.item_name));
    }

    @Test
    public void myGiftOpensItsDetailById() throws Exception {
        MyGiftActivity myGifts = start(MyGiftActivity.class, null);
        // My gifts lists its gifts in the first fragment, which holds the one traded gift.
        RecyclerView gifts = shown(list(myGifts.getSupportFragmentManager().getFragments().get(0).getView(), R.id.rv), 1);
        row(gifts, 0).findViewById(R.id.img_show).performClick();
        GiftDetailsActivity details = start(GiftDetailsActivity.class, shadowOf(myGifts).getNextStartedActivity());

        // The name arrives after the detail is looked up by id, so the test waits for it.
        await(() -> "卡通抱枕".equals(text(details.getWindow().getDecorView(), R.id.name)));
        // Called only for its wait: it fails if the detail fragment never attaches.
        page(details, GiftDetailsFragment.class);
    }
}
