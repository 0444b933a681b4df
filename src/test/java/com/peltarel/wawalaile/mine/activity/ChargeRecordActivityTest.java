/*
 * Tests the charge record list and its detail screen. Orders are created by sending the app's own
 * PayPal recharge request to the test server, after which the list is opened and its rows are
 * checked. The tests cover paging from ten to eleven rows and then the new_data toast, the text58
 * toast for an empty list, and a row opening ChargeDetailsActivity with fields matching the
 * server's order; login, text and orders come from CoinsMallActivityTest.
 */
package com.peltarel.wawalaile.mine.activity;

import static com.peltarel.wawalaile.mine.activity.CoinsMallActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.home.bean.PaypalBean;
import com.peltarel.wawalaile.mine.bean.ChargeRecordBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordActivityTest {
    /**
     * Set by open and read afterwards for string lookups and started intents.
     */
    private ChargeRecordActivity mActivity;

    @Before
    public void setUp() {
        CoinsMallActivityTest.login();
    }

    /** A PayPal order of the product, as the mall's pay sheet asks for it. */
    private static void order(String chargeId) throws Exception {
        // A one-element array gives the anonymous callback a flag it can set, since captured
        // locals must be effectively final.
        final boolean[] done = {false};
        // Only onSuccess sets the flag, so the wait below ends once the server has answered the
        // order successfully.
        MineNetWorkHttp.get().paypalRecharge("", chargeId, new HttpProtocol.Callback<PaypalBean>() {
            @Override
            public void onSuccess(PaypalBean bean) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
            }
        });
        TestServer.await(() -> done[0]);
    }

    /**
     * Builds the screen and waits until the adapter holds the expected number of rows and, when
     * there are any, row 0 has a bound holder the test can read; with 0 rows no holder is
     * expected.
     */
    private RecyclerView open(int rows) throws Exception {
        mActivity = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        RecyclerView list = mActivity.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(0) != null));
        return list;
    }

    @Test
    public void recordsShowOrdersNewestFirstAndPageOn() throws Exception {
        // Eleven orders fill a page of ten and a page of one, and the one for product "2" is
        // placed last, so newest-first puts it at row 0.
        for (int i = 0; i < 10; i++) order("1");
        order("2");
        RecyclerView list = open(10);
        assertEquals("-30元", text(list, 0, R.id.money));
        // Each order is only placed here, and the row reports charge_fail with the message view
        // hidden.
        assertEquals(mActivity.getString(R.string.charge_fail), text(list, 0, R.id.result));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.msg).getVisibility());

        TwinklingRefreshLayout refresh = mActivity.findViewById(R.id.refreshLayout);
        TestServer.settle(); // the screen's own refresh of page 1 answers before page 2 is appended
        refresh.startLoadMore();
        // The second page adds the eleventh order.
        TestServer.await(() -> list.getAdapter().getItemCount() == 11);
        refresh.startLoadMore();
        // A third page has nothing left, so the screen shows the new_data toast instead of adding
        // rows.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mActivity.getString(R.string.new_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRecordsSaySo() throws Exception {
        open(0);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // An empty history is reported with the text58 toast.
        assertEquals(mActivity.getString(R.string.text58), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordOpensItsDetail() throws Exception {
        order("3");
        // Reads the single order straight from the server so the detail screen can be compared
        // with it.
        ChargeRecordBean.DataBean order = CoinsMallActivityTest.orders().get(0);
        open(1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ChargeDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ChargeDetailsActivity detail = Robolectric.buildActivity(ChargeDetailsActivity.class, intent).setup().get();
        TextView number = detail.findViewById(R.id.order_number);
        // The detail is loaded asynchronously; the order number is the sign that it has arrived.
        TestServer.await(() -> order.oid.equals(number.getText().toString()));
        // The order for product "3" shows -68 followed by the yuan string.
        assertEquals("-68" + detail.getString(R.string.yuan), ((TextView) detail.findViewById(R.id.charge_money)).getText().toString());
        assertEquals(detail.getString(R.string.charge_fail), ((TextView) detail.findViewById(R.id.pay_status)).getText().toString());
        assertEquals(detail.getString(R.string.paypal_pay), ((TextView) detail.findViewById(R.id.pay_type)).getText().toString());
        assertEquals(order.log, ((TextView) detail.findViewById(R.id.product)).getText().toString());
        // The expected time is formatted by the detail screen's own formatTime, so the comparison
        // does not depend on a fixed text form.
        assertEquals(detail.formatTime(order.ctime), ((TextView) detail.findViewById(R.id.time)).getText().toString());
    }
}
