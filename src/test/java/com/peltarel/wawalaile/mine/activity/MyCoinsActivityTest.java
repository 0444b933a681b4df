/*
 * Tests drive the My Coins recharge screen against the test server, with setUp logging in a fresh
 * user and waiting for the product list. pay() presses recharge with the preselected first
 * product, picks a pay type row and checks that the server recorded an unpaid order whose type is
 * the row number plus one. The WeChat and Alipay cases then expect a failure toast and a dismissed
 * sheet, and the PayPal case expects a failure toast after a cancelled payment.
 */
package com.peltarel.wawalaile.mine.activity;

import static com.peltarel.wawalaile.mine.activity.CoinsMallActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PaymentActivity;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.mine.bean.ChargeRecordBean;
import com.peltarel.wawalaile.mine.bean.WeiXinMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCoinsActivityTest {
    private MyCoinsActivity mActivity;
    private RecyclerView mProducts;

    @Before
    public void setUp() throws Exception {
        CoinsMallActivityTest.login();
        mActivity = Robolectric.buildActivity(MyCoinsActivity.class).setup().get();
        mProducts = mActivity.findViewById(R.id.recyclerView_money);
        // Waits for the adapter to be set and the first product row to be laid out before any test
        // reads it.
        TestServer.await(() -> mProducts.getAdapter() != null && mProducts.findViewHolderForAdapterPosition(0) != null);
    }

    /** Recharges the first product (selected at start) with the pay type at that row of the sheet. */
    private Dialog pay(int payRow) throws Exception {
        mActivity.findViewById(R.id.btn_recharge).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView types = sheet.findViewById(R.id.recyclerView);
        TestServer.await(() -> types.getAdapter().getItemCount() == 3 && types.findViewHolderForAdapterPosition(payRow) != null);
        types.findViewHolderForAdapterPosition(payRow).itemView.performClick();
        sheet.findViewById(R.id.sure).performClick();
        TestServer.await(() -> !CoinsMallActivityTest.orders().isEmpty());
        ChargeRecordBean.DataBean order = CoinsMallActivityTest.orders().get(0);
        // Pay types are numbered from 1 in sheet order: row 0 gives "1", row 1 gives "2" and row 2
        // gives "3".
        assertEquals(String.valueOf(payRow + 1), order.type);
        assertEquals("0", order.status);
        return sheet;
    }

    /**
     * Waits for any toast, then checks that it is the expected text and that the sheet was
     * dismissed.
     */
    private void assertToastAndClosed(Dialog sheet, int text) throws Exception {
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mActivity.getString(text), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void opensWithBalanceProductsAndPacks() throws Exception {
        // The balance text carries a trailing space as the screen formats it.
        assertEquals("200 ", ((TextView) mActivity.findViewById(R.id.child_coin)).getText().toString());
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.firstCharge_item).getVisibility());
        assertEquals(6, mProducts.getAdapter().getItemCount());
        assertEquals("60" + mActivity.getString(R.string.coins), text(mProducts, 0, R.id.coins));
        // Row 1 shows base coins and bonus joined with "+", while row 0 has no bonus part.
        assertEquals("300+30" + mActivity.getString(R.string.coins), text(mProducts, 1, R.id.coins));
        assertEquals("¥6", text(mProducts, 0, R.id.money));
        RecyclerView packs = mActivity.findViewById(R.id.recyclerView_gift);
        assertEquals("¥98", text(packs, 0, R.id.money));
    }

    @Test
    public void weChatOrdersAndShowsWeChatsAnswer() throws Exception {
        Dialog sheet = pay(0);
        // The screen listens on the default EventBus for WeiXinMessageEvent; code -1 must lead to
        // the WeChat failure toast and a closed sheet.
        EventBus.getDefault().post(new WeiXinMessageEvent(-1));
        assertToastAndClosed(sheet, R.string.WeChat_Pay_fail);
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        // Alipay needs no extra step here: the failure toast and closed sheet follow from the
        // payment attempt itself.
        assertToastAndClosed(pay(1), R.string.alipay_fail);
    }

    @Test
    public void payPalCancelSaysSo() throws Exception {
        pay(2);
        TestServer.await(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(mActivity).receiveResult(started, Activity.RESULT_CANCELED, null);
        // The toast is read right after receiveResult without an await, so the screen must show it
        // synchronously while handling the cancelled result.
        assertEquals(mActivity.getString(R.string.paypal_fail), ShadowToast.getTextOfLatestToast());
    }
}
