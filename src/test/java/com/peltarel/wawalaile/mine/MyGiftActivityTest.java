/*
 * Drives the My Gifts flow against the test server from the Mine page through to the delivery
 * address screen. setUp gives the user two gifts in stock and one address, opens My Gifts from
 * Mine, ticks both rows, presses mail and keeps the delivery screen and its address list in fields
 * for the mailing tests. Those tests check either the waybill the server records after a
 * successful mailing or the refusal, unchanged stock and open screen when no address is chosen.
 * Two further tests start My Gifts on their own to check loading more on an empty tab and
 * surviving recreation.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.call;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.list;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.login;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.row;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.shown;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.start;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.text;
import static com.peltarel.wawalaile.mine.ExchangeGitActivityTest.trade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.mine.activity.DeliveryAddressActivity;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.MyGiftActivity;
import com.peltarel.wawalaile.mine.bean.AddAddBean;
import com.peltarel.wawalaile.mine.bean.AllWayBillBean;
import com.peltarel.wawalaile.mine.bean.ConvertListBean;
import com.peltarel.wawalaile.mine.fragment.MyGiftFragment;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** My gifts: the gifts by status, ticking the ones in stock and mailing them to a chosen address. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {
    /**
     * Set at the end of setUp to the screen the mail button opened; the mailing tests continue
     * from it.
     */
    private DeliveryAddressActivity delivery;
    private RecyclerView addresses;

    /** Two gifts in stock and an address; from Mine, tick both gifts and go to mail them. */
    @Before
    public void setUp() throws Exception {
        Accounts.User user = login();
        // Called twice with the same arguments, so the first tab lists two rows and the resulting
        // waybill counts the goods as 2.
        trade(user, "1", 3);
        trade(user, "1", 3);
        // Adds the one address through the app's own network client and waits for the reply, so
        // the delivery screen later lists exactly one row.
        ExchangeGitActivityTest.<AddAddBean>call(cb -> MineNetWorkHttp.get().addAddress("张三", "13800000000", "广东省深圳市", "科技园1号", cb));

        MineActivity mine = start(MineActivity.class, null);
        mine.findViewById(R.id.myPresent).performClick();
        // Starting My Gifts from the intent Mine actually fired proves the myPresent row leads to
        // this screen.
        MyGiftActivity myGifts = start(MyGiftActivity.class, shadowOf(mine).getNextStartedActivity());
        // Waits until the first fragment's list has two rows before ticking, since the gifts
        // arrive asynchronously.
        RecyclerView gifts = shown(list(myGifts.getSupportFragmentManager().getFragments().get(0).getView(), R.id.rv), 2);
        row(gifts, 0).findViewById(R.id.ll_bottom).performClick();
        row(gifts, 1).findViewById(R.id.ll_bottom).performClick();
        // After two ticks the counter is the mineb_choose_gift_number string formatted with 2.
        assertEquals(myGifts.getString(R.string.mineb_choose_gift_number, 2), text(myGifts.getWindow().getDecorView(), R.id.choose_number));
        myGifts.findViewById(R.id.btn_mail).performClick();

        // The intent fired by the mail button carries the ticked gifts to the delivery screen.
        delivery = start(DeliveryAddressActivity.class, shadowOf(myGifts).getNextStartedActivity());
        addresses = shown(list(delivery.getWindow().getDecorView(), R.id.rv_address), 1);
    }

    @Test
    public void mailsTheTickedGiftsToTheChosenAddress() throws Exception {
        // Tapping budding_ly on the only row selects that address for the mailing.
        row(addresses, 0).findViewById(R.id.budding_ly).performClick();
        ((EditText) delivery.findViewById(R.id.editText)).setText("请尽快");
        delivery.findViewById(R.id.sure).performClick();

        // Submitting is asynchronous; the screen finishes only after the server has accepted the
        // mailing.
        await(delivery::isFinishing);
        assertEquals(delivery.getString(R.string.text60), ShadowToast.getTextOfLatestToast());
        // Reads back the first page of up to 10 waybills to see what the server recorded.
        AllWayBillBean waybills = call(cb -> MineNetWorkHttp.get().getAllWayBillList(1, 10, cb));
        AllWayBillBean.DataBean waybill = waybills.data.get(0);
        assertEquals("张三", waybill.uname);
        assertEquals("请尽快", waybill.remark);
        // Both gifts came from the same trade argument "1", so they appear as one goods entry with
        // a count of 2.
        assertEquals(2, waybill.goods.get(0).num);
    }

    @Test
    public void loadingMoreOnAnEmptyTabEnds() throws Exception {
        MyGiftActivity myGifts = start(MyGiftActivity.class, null);
        ViewPager pager = myGifts.findViewById(R.id.view_pager);
        // Takes the fragment at index 4 from the pager's adapter so its refresh layout can be
        // driven directly.
        MyGiftFragment received = (MyGiftFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        // Showing the tab at index 4 makes it load, and settle lets that first request answer
        // before loading more.
        pager.setCurrentItem(4);
        TestServer.settle();
        View list = received.getView().findViewById(R.id.rv);
        // Asks for another page on a tab with no data; the layout must end its loading state,
        // which the translation check below observes.
        received.mTrflayout.startLoadMore();
        TestServer.settle();
        await(() -> list.getTranslationY() == 0f);   // the load spinner goes away
    }

    @Test
    public void theScreenSurvivesRecreation() throws Exception {
        // Destroys and rebuilds the screen; the test passes if nothing throws while rebuilding or
        // while the pending replies are delivered.
        Robolectric.buildActivity(MyGiftActivity.class).setup().recreate();
        TestServer.settle();
    }

    @Test
    public void mailingWithoutAnAddressIsRefused() throws Exception {
        // Pressed with the one address listed but not selected.
        delivery.findViewById(R.id.sure).performClick();

        assertEquals(delivery.getString(R.string.text59), ShadowToast.getTextOfLatestToast());
        // The in-stock list still holds both gifts, so a refused mailing consumes nothing.
        ConvertListBean inStock = call(cb -> MineNetWorkHttp.get().getConvertList("1", "1", "10", cb));
        assertEquals(2, inStock.data.size());
        assertFalse(delivery.isFinishing());
    }
}
