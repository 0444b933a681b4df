/*
 * Robolectric tests drive the coins mall screen against the local test game server. Before each
 * test, setUp registers and logs in a fresh user through the app's own WeChat login call. Most
 * tests then open the mall, tap the first product, pick a pay type in the bottom sheet and check
 * the order the server recorded. The static helpers login, orders and text are reused by
 * MyBillsActivityTest and MyCoinsActivityTest. Waits go through TestServer.await polling a
 * condition, because network answers arrive asynchronously, and tearDown undoes the RxJava
 * scheduler hooks the Alipay test installs.
 */
package com.peltarel.wawalaile.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.bean.ChargeRecordBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.dialog.WaitingDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CoinsMallActivityTest {
    private static final GameServer SERVER = TestServer.SERVER;
    /** Positions in the mall: head, two novice packs, then the products. */
    private static final int FIRST_PRODUCT = 3;

    /**
     * The server's own account record for the logged-in user; assertUnpaid reads its coin field to
     * prove no coins were credited.
     */
    private Accounts.User mUser;
    private CoinsMallActivity mMall;

    /** A new user logged in as the WeChat login does, kept as WelcomeLoginActivity.onLoginSuccess keeps it. */
    static Accounts.User login() {
        // System.nanoTime makes the openid unique, so every call registers a new account with a
        // clean balance and no orders; blockingFirst waits for the login answer on the calling
        // thread.
        LoginBean bean = LoginNetWorkHttp.get().rxWechatLogin("o" + System.nanoTime(), "", "tester", "1").blockingFirst();
        // Token and profile are saved in the same way the login screen saves them on success,
        // before any screen under test is built.
        UserHelper.get().saveToken(bean.data.token);
        UserHelper.get().saveUserInfo(bean);
        // Returns the server-side record for the id the login answered with, so tests can read
        // balances after server-side changes such as addCoins or a sign-in.
        return SERVER.accounts.byId(bean.data.id);
    }

    /** The user's charge orders on the server, newest first. */
    static List<ChargeRecordBean.DataBean> orders() throws Exception {
        // A one-element array lets the anonymous callback hand its result back, since a captured
        // local must be effectively final.
        final ChargeRecordBean[] out = {null};
        // Asks for page 1 with 20 rows, which is enough here because each fresh user gets at most
        // one order in these tests.
        MineNetWorkHttp.get().getChargerRecordList(1, 20, new HttpProtocol.Callback<ChargeRecordBean>() {
            @Override
            public void onSuccess(ChargeRecordBean bean) {
                out[0] = bean;
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
            }
        });
        TestServer.await(() -> out[0] != null);
        return out[0].data;
    }

    /**
     * Throws NullPointerException if that row has no view holder yet, which is why every caller
     * first awaits findViewHolderForAdapterPosition for the same position.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        mUser = login();
    }

    @After
    public void tearDown() {
        // Resets the computation and io scheduler handlers replaced in
        // alipayPollsTheOrderAndEndsUnpaid, so later tests do not run on its virtual clock.
        RxJavaPlugins.reset();
    }

    private void open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; intent is null when a test
        // opens the mall directly instead of from home.
        mMall = Robolectric.buildActivity(CoinsMallActivity.class, intent).setup().get();
        // Waits until the list holds more than the header row and the first product row is laid
        // out, so clicks at FIRST_PRODUCT find a view.
        TestServer.await(() -> mall().getAdapter().getItemCount() > 1 && mall().findViewHolderForAdapterPosition(FIRST_PRODUCT) != null);
    }

    private RecyclerView mall() {
        return mMall.findViewById(R.id.recycler_view);
    }

    /** Taps the first product (6 yuan) and pays with the pay type at that row of the sheet. */
    private BottomSheetDialog pay(int payRow) throws Exception {
        open(null);
        mall().findViewHolderForAdapterPosition(FIRST_PRODUCT).itemView.performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView types = sheet.findViewById(R.id.recyclerView);
        // The sheet loads its pay types asynchronously; three rows are expected: WeChat, Alipay
        // and PayPal, in that order.
        TestServer.await(() -> types.getAdapter().getItemCount() == 3 && types.findViewHolderForAdapterPosition(payRow) != null);
        types.findViewHolderForAdapterPosition(payRow).itemView.performClick();
        sheet.findViewById(R.id.sure).performClick();
        // Returns only once the server holds the new order, so assertUnpaid can read it right
        // away.
        TestServer.await(() -> !orders().isEmpty());
        return sheet;
    }

    private void assertUnpaid(String type) throws Exception {
        // The newest order comes first, and because the user is fresh it is the one pay just
        // created.
        ChargeRecordBean.DataBean order = orders().get(0);
        assertEquals(type, order.type);
        // "6" is the price of the first product, and status "0" with an unchanged START_COINS
        // balance means the order was never paid.
        assertEquals("6", order.money);
        assertEquals("0", order.status);
        assertEquals(String.valueOf(Accounts.START_COINS), mUser.coin);
    }

    @Test
    public void homeMallButtonShowsBalanceProductsAndPayTypes() throws Exception {
        // Home is built without an intent; its mall button only starts the mall, and the captured
        // intent is then used to open it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_exchange).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinsMallActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);

        // Row 0 is the balance header, rows 1 and 2 are the novice packs (for example, 100 coins
        // for 3), and row FIRST_PRODUCT + 1 is the second product: 300 coins plus 30 bonus for 30.
        assertEquals(String.valueOf(Accounts.START_COINS), text(mall(), 0, R.id.child_coin));
        assertEquals(mMall.getString(R.string.coins_mall_product_title, "100"), text(mall(), 1, R.id.product_coins));
        assertEquals(mMall.getString(R.string.coins_mall_product_money, "3"), text(mall(), 2, R.id.product_money));
        assertEquals(mMall.getString(R.string.coins_mall_product_title, "300"), text(mall(), FIRST_PRODUCT + 1, R.id.product_coins));
        assertEquals(mMall.getString(R.string.x_coin, 30), text(mall(), FIRST_PRODUCT + 1, R.id.product_give));
        assertEquals(mMall.getString(R.string.coins_mall_product_money, "30"), text(mall(), FIRST_PRODUCT + 1, R.id.product_money));
        // Three fixed rows plus six products gives 9 adapter items.
        assertEquals(3 + 6, mall().getAdapter().getItemCount());

        mall().findViewHolderForAdapterPosition(FIRST_PRODUCT).itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // The sheet shows the price of the tapped product, 6.
        assertEquals("6", ((TextView) sheet.findViewById(R.id.money)).getText().toString());
        RecyclerView types = sheet.findViewById(R.id.recyclerView);
        TestServer.await(() -> types.getAdapter().getItemCount() == 3 && types.findViewHolderForAdapterPosition(2) != null);
        assertEquals(mMall.getString(R.string.weixin), text(types, 0, R.id.tv));
        assertEquals(mMall.getString(R.string.zhifubao), text(types, 1, R.id.tv));
        assertEquals("PayPal", text(types, 2, R.id.tv));
    }

    @Test
    public void weChatOrdersAndTellsThereIsNoWeChat() throws Exception {
        // Row 0 is WeChat; the test environment has no WeChat app, so the screen answers with the
        // WeChat failure toast while the order stays unpaid with type "1".
        pay(0);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mMall.getString(R.string.WeChat_Pay_fail), ShadowToast.getTextOfLatestToast());
        assertUnpaid("1");
    }

    @Test
    public void alipayPollsTheOrderAndEndsUnpaid() throws Exception {
        // The TestScheduler stands in for the computation scheduler, so the screen's polling
        // timers only move when the clock is advanced, while trampoline runs io work inline on the
        // calling thread.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        BottomSheetDialog sheet = pay(1);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof WaitingDialog);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        // After 30 virtual seconds the waiting dialog is still up, but after 45 it is gone, so
        // polling stops somewhere between 30 and 45 seconds; await(() -> true) gives pending
        // main-thread work one pass.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        TestServer.await(() -> true);
        assertTrue(waiting.isShowing());
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        TestServer.await(() -> !waiting.isShowing());
        // Alipay ends here without a toast and with the sheet still open, unlike the recharge
        // screen in MyCoinsActivityTest.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        assertUnpaid("2");
    }

    @Test
    public void payPalStartsItsPaymentAndACancelEndsQuietly() throws Exception {
        pay(2);
        // PayPal is reached by starting PaymentActivity for a result together with PayPalService.
        TestServer.await(() -> shadowOf(mMall).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(mMall).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PayPalService.class.getName(), shadowOf(mMall).getNextStartedService().getComponent().getClassName());

        // Feeding a cancel back must leave no toast and an unpaid order of type "3".
        shadowOf(mMall).receiveResult(started, Activity.RESULT_CANCELED, null);
        TestServer.await(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertUnpaid("3");
    }
}
