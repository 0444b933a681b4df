/*
 * Tests the gift mall and holds the static helpers the other gift tests import. `login` makes a
 * fresh player through the app's login call and stores its session. `dolls` stocks the server.
 * `call` turns a callback request into a blocking result or a thrown error. `trade` combines these
 * to exchange dolls for a gift. The tests open the mall from the dolls screen, page it, open its
 * rules, and drive the exchange dialog's add and subtract buttons, which enable the exchange only
 * at the gift's exact count of 3.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.activity.ExchangeDetailActivity;
import com.peltarel.wawalaile.mine.activity.ExchangeGitActivity;
import com.peltarel.wawalaile.mine.activity.MyChildActivity;
import com.peltarel.wawalaile.mine.bean.BodyNumListBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.Accounts;
import server.Prizes;

/** The gift mall: rules banner, gift list, trading dolls for a gift. Also the gift tests' shared helpers. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeGitActivityTest {
    /**
     * The player logged in before each test, whose dolls the tests stock.
     */
    private Accounts.User user;

    @Before
    public void setUp() {
        user = login();
    }

    // ---------------------------------------------------------------- helpers for the gift tests

    /** A new player, logged in as the login screen leaves it (WelcomeLoginActivity.onLoginSuccess). */
    static Accounts.User login() {
        Accounts accounts = SERVER.accounts;   // the server runs before the first request
        // The nanosecond clock makes every login a new open id and so a new player. The nickname
        // gets `nanoTime % 1000`, a number from 0 to 999. `blockingFirst` waits for the reply.
        LoginBean bean = LoginNetWorkHttp.get().rxWechatLogin("gift" + System.nanoTime(), "", "玩家" + System.nanoTime() % 1000, "1").blockingFirst();
        // Saving the token and user info as the login screen does makes the app's later calls go
        // out as this player.
        UserHelper.get().saveToken(bean.data.token);
        UserHelper.get().saveUserInfo(bean);
        // Returns the server's record of the player, looked up by the id the login returned.
        return accounts.byId(bean.data.id);
    }

    /** Dolls caught in games, in stock. */
    static List<Prizes.Doll> dolls(Accounts.User u, int n) {
        // Adds n dolls with the same fixed arguments. The list returned comes from `dollsOf` for
        // the player, not from this loop.
        for (int i = 0; i < n; i++) SERVER.prizes.addDoll(u.id, "1", "小熊", "", 10);
        return SERVER.prizes.dollsOf(u.id);
    }

    /** Runs one of the app's server calls and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<HttpProtocol.Callback<T>> request) throws Exception {
        // Holds either the answer or the error, so its type is `Object`. An atomic reference lets
        // a callback on another thread hand the value to the polling test.
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(new HttpProtocol.Callback<T>() {
            @Override
            public void onSuccess(T t) {
                out.set(t);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                out.set(e);
            }
        });
        // Waits until either callback has run. A success that delivers null leaves the reference
        // empty, so the wait goes on.
        await(() -> out.get() != null);
        // A failure is rethrown as the same `ErrorMsgException` the callback got, so the calling
        // test fails with the server's error.
        if (out.get() instanceof ErrorMsgException) throw (ErrorMsgException) out.get();
        return (T) out.get();
    }

    /** The logged-in player trades n new dolls for the gift, through the app's calls. */
    static void trade(Accounts.User u, String giftId, int n) throws Exception {
        dolls(u, n);
        // Asks which doll bodies the gift accepts, and trades against the first of them.
        BodyNumListBean body = call(cb -> MineNetWorkHttp.get().getBodyNum(giftId, cb));
        // The selection string is body id, a colon, then the count, e.g. "5:3". The explicit
        // `<BaseBean>` fixes the type parameter, since the result is not used.
        ExchangeGitActivityTest.<BaseBean>call(cb -> MineNetWorkHttp.get().exchangeGift(giftId, body.data.body.get(0).body_id + ":" + n, cb));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // `setup()` runs the whole lifecycle. The intent may be null when a screen is opened
        // directly.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    /** Waits until the list holds n rows and shows the first. */
    static RecyclerView shown(RecyclerView rv, int n) throws Exception {
        // Both conditions are needed: the adapter count alone does not mean rows are laid out, and
        // `row` needs a laid-out holder.
        await(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // Holds only for laid-out positions: for any other, the holder lookup gives null and
        // `itemView` throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- tests

    private ExchangeGitActivity openMall() throws Exception {
        // Opens the mall the way a player does, through the dolls screen's gift button and the
        // intent it starts.
        MyChildActivity dolls = start(MyChildActivity.class, null);
        dolls.findViewById(R.id.huan_gift).performClick();
        ExchangeGitActivity mall = start(ExchangeGitActivity.class, shadowOf(dolls).getNextStartedActivity());
        // The mall's first page holds three gifts.
        shown(list(mall.getWindow().getDecorView(), R.id.rv), 3);
        return mall;
    }

    @Test
    public void mallShowsGiftsPagesAndOpensRules() throws Exception {
        ExchangeGitActivity mall = openMall();
        RecyclerView rv = list(mall.getWindow().getDecorView(), R.id.rv);
        assertEquals("卡通抱枕", text(row(rv, 0), R.id.item_title));
        // The first gift needs 3 dolls.
        assertEquals(mall.getString(R.string.exchange_txt_1, "3"), text(row(rv, 0), R.id.item_numble));

        // the next page is page 2, which is empty
        ((TwinklingRefreshLayout) mall.findViewById(R.id.twinkLy)).startLoadMore();
        // A load with nothing new shows the `new_data` toast and leaves the three rows as they
        // were.
        await(() -> mall.getString(R.string.new_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rv.getAdapter().getItemCount());

        mall.findViewById(R.id.img_exchange).performClick();
        ExchangeDetailActivity rules = start(ExchangeDetailActivity.class, shadowOf(mall).getNextStartedActivity());
        WebView web = rules.findViewById(R.id.web);
        // The rules page is loaded as HTML data, so its text is checked there.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("兑换说明"));
    }

    /** Opens the exchange dialog of the first gift (3 dolls) and returns its dolls list. */
    private RecyclerView openExchange(ExchangeGitActivity mall) throws Exception {
        // The first gift's exchange button opens the dialog. The wait covers a dialog that shows
        // only after the server answers.
        row(list(mall.getWindow().getDecorView(), R.id.rv), 0).findViewById(R.id.item_exchange).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return shown(list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv), 1);
    }

    @Test
    public void tradesExactlyTheDollsTheGiftNeeds() throws Exception {
        // Exactly the three dolls the first gift needs.
        List<Prizes.Doll> mine = dolls(user, 3);
        ExchangeGitActivity mall = openMall();
        RecyclerView rv = list(mall.getWindow().getDecorView(), R.id.rv);
        // Remembered so the later wait can tell that the mall's stock figure was refreshed after
        // the trade.
        String stockBefore = text(row(rv, 0), R.id.item_sys_numble);
        RecyclerView body = openExchange(mall);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three taps on the only doll row set the count to 3.
        for (int i = 0; i < 3; i++) row(body, 0).findViewById(R.id.item_add).performClick();
        dialog.findViewById(R.id.tv_exchange).performClick();

        // Waits on the server's doll records themselves: all three leave status 0 once traded.
        await(() -> mine.stream().allMatch(d -> d.status != 0));
        await(() -> !text(row(rv, 0), R.id.item_sys_numble).equals(stockBefore));
        assertFalse(dialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.candle));   // the success dialog
    }

    @Test
    public void exchangeStaysOffUntilTheCountIsExact() throws Exception {
        // Four dolls in stock, so any cap at 3 comes from the gift, not from the stock.
        dolls(user, 4);
        ExchangeGitActivity mall = openMall();
        RecyclerView body = openExchange(mall);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View exchange = dialog.findViewById(R.id.tv_exchange);
        View add = row(body, 0).findViewById(R.id.item_add);

        add.performClick();
        add.performClick();
        exchange.performClick();
        // At 2 of 3 the exchange button is not clickable, and the click above started nothing.
        assertFalse(exchange.isClickable());
        assertSame(dialog, ShadowDialog.getLatestDialog());   // no exchange under way
        add.performClick();
        assertTrue(exchange.isClickable());
        add.performClick();   // a fourth doll is more than the gift needs
        assertEquals("3", text(row(body, 0), R.id.item_cnumble));
        // Going back down to 2 turns the exchange off again.
        row(body, 0).findViewById(R.id.item_subtract).performClick();
        assertFalse(exchange.isClickable());
    }

    @Test
    public void aRecycledDollRowShowsItsOwnCount() throws Exception {
        dolls(user, 1);
        // A second, different doll makes two rows in the dialog.
        SERVER.prizes.addDoll(user.id, "1", "兔子", "", 10);
        row(list(openMall().getWindow().getDecorView(), R.id.rv), 0).findViewById(R.id.item_exchange).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView body = shown(list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv), 2);
        View first = row(body, 0);
        first.findViewById(R.id.item_add).performClick();
        body.getAdapter().bindViewHolder(body.getChildViewHolder(first), 1);   // as the list does on recycling
        // The rebound holder shows the second doll's own count of 0, not the 1 added on the first
        // row.
        assertEquals("0", text(first, R.id.item_cnumble));
    }
}
