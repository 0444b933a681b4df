/*
 * Tests the My dolls screen (MyChildActivity) against the shared test server. Dolls are added
 * directly on the server for a player registered by this file's login. Tests then check the status
 * tabs, the trade-for-coins and mail dialogs, their refusals, row recycling and the refresh after
 * the screen is recreated. The static helpers are package-visible for other tests. call turns an
 * app request into a waiting result; address and mail reach the server through the app's own
 * network classes; serverState and shipWaybills read and edit MineDolls' private fields by
 * reflection. row lays a RecyclerView out at a fixed 1080 by 4000 size so rows exist, and names,
 * rowNamed and openDollsDialog build on it.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.home.activity.HomeActivity;
import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.MyChildActivity;
import com.peltarel.wawalaile.mine.activity.MyChildDetailActivity;
import com.peltarel.wawalaile.mine.activity.SendWawaAddressActivity;
import com.peltarel.wawalaile.mine.bean.AddAddBean;
import com.peltarel.wawalaile.mine.bean.AddListBean;
import com.peltarel.wawalaile.mine.bean.DialogExchangeGiftBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import server.Accounts;
import server.GameServer;
import server.MineDolls;
import server.Prizes;

/** My dolls by status, trading them for coins, choosing dolls to mail. */
@RunWith(RobolectricTestRunner.class)
public class MyChildActivityTest {
    /**
     * The process-wide server, so dolls added here are what the app's requests see.
     */
    static final GameServer SERVER = TestServer.SERVER;
    private Accounts.User me;

    @Before
    public void logIn() throws Exception {
        me = login();
    }

    @Test
    public void dollsByStatusFromTheProfile() throws Exception {
        // Left at its initial status 0 and given a video, so its row offers playback.
        Prizes.Doll kept = doll(me, "小熊", 30);
        kept.video = "http://video/1.mp4";
        // The second doll is moved to status 1 so it falls on a different tab.
        doll(me, "兔子", 20).status = 1;
        MyChildActivity activity = open(MineActivity.class, R.id.myChild, MyChildActivity.class).get();
        // The caught count includes both dolls whatever their status.
        await(() -> "2".equals(text(activity, R.id.catch_number)));

        String[] tabs = activity.getResources().getStringArray(R.array.myChild_status);
        // Six status tabs. Tab 0 lists every doll, tab 1 holds the status-0 doll and tab 2 the
        // status-1 doll, as the asserts below check.
        assertEquals(6, tabs.length);
        await(() -> names(grid(activity, 0)).size() == 2 && names(grid(activity, 2)).size() == 1);
        // Clicking the tab's label must move the pager to that page.
        find(activity, tabs[2]).performClick();
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals("[兔子]", names(grid(activity, 2)).toString());
        assertEquals("[小熊]", names(grid(activity, 1)).toString());

        View keptRow = row(grid(activity, 1), 0);
        keptRow.findViewById(R.id.play).performClick();
        Intent play = next();
        assertEquals(PlayVodActivity.class.getName(), play.getComponent().getClassName());
        // The player's extras are checked only to contain the doll's video URL.
        assertTrue(play.getExtras().toString().contains(kept.video));
        keptRow.findViewById(R.id.img).performClick();
        // The image opens the doll's detail with its id under "w_id".
        assertEquals(kept.id, next().getStringExtra("w_id"));

        // Tab 4 has no dolls, so its empty view shows; its button returns home with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        View given = page(activity, 4);
        assertEquals(View.VISIBLE, given.findViewById(R.id.empty_view).getVisibility());
        find(given, activity.getString(R.string.text82)).performClick();
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void tradeDollsForCoins() throws Exception {
        Prizes.Doll bear1 = doll(me, "小熊", 30);
        Prizes.Doll bear2 = doll(me, "小熊", 30);
        Prizes.Doll rabbit = doll(me, "兔子", 20);
        MyChildActivity activity = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        TestServer.settle(); // the tabs' own refresh answers first: a refresh still running ignores the one after the trade
        Dialog dialog = openDollsDialog(activity, R.id.exchange_coin);
        RecyclerView rows = dialog.findViewById(R.id.rv);
        View bears = rowNamed(rows, "小熊");
        View rabbits = rowNamed(rows, "兔子");
        // Three adds on two bears, then an add and a subtract on the rabbit. The total of 60 = 2 ×
        // 30 + 0 shows the bear count stops at the stock of 2 and the rabbit ends at 0.
        bears.findViewById(R.id.item_add).performClick();
        bears.findViewById(R.id.item_add).performClick();
        bears.findViewById(R.id.item_add).performClick();
        rabbits.findViewById(R.id.item_add).performClick();
        rabbits.findViewById(R.id.item_subtract).performClick();
        assertEquals("60", ((TextView) dialog.findViewById(R.id.number)).getText().toString());

        // Confirming trades on the server; the dialog closes when the answer arrives.
        dialog.findViewById(R.id.sure_send).performClick();
        await(() -> !dialog.isShowing());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // me is the server's record: 60 coins were credited there.
        assertEquals(String.valueOf(Accounts.START_COINS + 60), me.coin);
        // Both traded bears left status 0, while the rabbit was not chosen and stays at 0.
        assertTrue(bear1.status != 0 && bear2.status != 0);
        assertEquals(0, rabbit.status);
        // After the trade's refresh, tab 0 shows only the rabbit.
        await(() -> names(grid(activity, 0)).equals(names(rabbit)));
    }

    @Test
    public void tradeAndMailRefusals() throws Exception {
        MyChildActivity activity = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        // With no dolls, each button answers with its own refusal toast instead of a dialog.
        activity.findViewById(R.id.exchange_coin).performClick();
        await(() -> activity.getString(R.string.toast_txt_13).equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.send).performClick();
        await(() -> activity.getString(R.string.toast_txt_12).equals(ShadowToast.getTextOfLatestToast()));

        doll(me, "小熊", 30);
        Dialog trade = openDollsDialog(activity, R.id.exchange_coin);
        // Confirming with nothing chosen keeps the dialog open with a toast, and the server's doll
        // keeps status 0.
        trade.findViewById(R.id.sure_send).performClick();
        assertEquals(activity.getString(R.string.text74), ShadowToast.getTextOfLatestToast());
        assertTrue(trade.isShowing());
        trade.dismiss();
        Dialog mail = openDollsDialog(activity, R.id.send);
        mail.findViewById(R.id.sure_send).performClick();
        assertEquals(activity.getString(R.string.mineb_choose_send_doll), ShadowToast.getTextOfLatestToast());
        assertTrue(mail.isShowing());
        assertEquals(0, SERVER.prizes.dollsOf(me.id).get(0).status);
    }

    @Test
    public void recreatedDollsScreenRefreshesItsTabsOnReturn() throws Exception {
        // setup runs the full create-to-resume path, and settle lets the first tab requests answer
        // before the recreation.
        ActivityController<MyChildActivity> controller = Robolectric.buildActivity(MyChildActivity.class).setup();
        TestServer.settle();
        controller.recreate(); // a turn of the device: the pager keeps the restored tabs
        MyChildActivity activity = controller.get();
        TestServer.settle();
        // huan_gift starts another screen; next consumes that start so the return below follows a
        // real visit.
        MineActivityTest.click(activity.findViewById(R.id.huan_gift));
        next();
        // Added while the user is away, so only a refresh on return can show it.
        Prizes.Doll bear = doll(me, "小熊", 30);
        // Pausing through resuming replays coming back to the recreated screen, whose tab 0 must
        // then list the new bear.
        controller.pause().stop().restart().start().resume();
        await(() -> names(grid(activity, 0)).equals(names(bear)));
    }

    @Test
    public void chooseDollsToMail() throws Exception {
        doll(me, "小熊", 30);
        doll(me, "小熊", 30);
        MyChildActivity activity = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        Dialog dialog = openDollsDialog(activity, R.id.send);
        rowNamed(dialog.findViewById(R.id.rv), "小熊").findViewById(R.id.item_add).performClick();
        dialog.findViewById(R.id.sure_send).performClick();
        await(() -> !dialog.isShowing());
        Intent send = next();
        assertEquals(SendWawaAddressActivity.class.getName(), send.getComponent().getClassName());
        // One bear chosen gives a sendNumber of the form "<doll kind id>:1".
        assertTrue(send.getStringExtra(SendWawaAddressActivity.sendNumber).matches("\\d+:1"));
    }

    @Test
    public void aRecycledDollRowShowsItsOwnCount() throws Exception {
        doll(me, "小熊", 30);
        doll(me, "兔子", 20);
        MyChildActivity activity = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        TestServer.settle();
        // Runs for both dialogs, which share the row behaviour under test.
        for (int button : new int[]{R.id.exchange_coin, R.id.send}) {
            Dialog dialog = openDollsDialog(activity, button);
            RecyclerView rows = dialog.findViewById(R.id.rv);
            View bears = rowNamed(rows, "小熊");
            bears.findViewById(R.id.item_add).performClick();
            int rabbit = rows.getChildAdapterPosition(rowNamed(rows, "兔子"));
            // Rebinding the bear's holder to the rabbit's position, which has a count of 0, must
            // show "0" rather than the bear's 1.
            rows.getAdapter().bindViewHolder(rows.getChildViewHolder(bears), rabbit);   // as the list does on recycling
            assertEquals("0", ((TextView) bears.findViewById(R.id.item_cnumble)).getText().toString());
            dialog.dismiss();
        }
    }

    // ---------------------------------------------------------------- shared by the dolls tests

    /** A new player, registered and logged in the way the login screen does it. */
    static Accounts.User login() throws Exception {
        // nanoTime keeps each player's mail distinct.
        String mail = "p" + System.nanoTime() + "@dolls.test";
        call((HttpProtocol.Callback<BaseBean> cb) -> LoginNetWorkHttp.get().getCode(mail, 1, cb));
        // call has waited for the code request to finish, so the newest outbox entry is taken as
        // this mail's message, and its digits are the code.
        String[] sent = SERVER.accounts.outbox.get(SERVER.accounts.outbox.size() - 1);
        String code = sent[1].replaceAll("\\D", "");
        LoginBean bean = call((HttpProtocol.Callback<LoginBean> cb) ->
                LoginNetWorkHttp.get().mailRegist(mail, "secret1", code, cb));
        UserHelper.get().saveToken(bean.data.token);
        UserHelper.get().saveUserInfo(bean);
        return SERVER.accounts.byMail(mail);
    }

    /** A doll the player caught, as a game's end adds it. */
    static Prizes.Doll doll(Accounts.User u, String name, int coins) {
        // coins is the doll's trade value, as the 60 = 2 × 30 in the trade test shows.
        return SERVER.prizes.addDoll(u.id, "1", name, "", coins);
    }

    /** An address of the player, added through the app's own call; answers its addr_id. */
    static String address(String name) throws Exception {
        call((HttpProtocol.Callback<AddAddBean> cb) ->
                MineNetWorkHttp.get().addAddress(name, "13800000000", "北京市 北京市 东城区", "长安街1号", cb));
        // The newest entry of the list is taken as the address just added.
        List<AddListBean.DataBean> all = call((HttpProtocol.Callback<AddListBean> cb) ->
                MineNetWorkHttp.get().getAddList(cb)).data;
        return all.get(all.size() - 1).addr_id;
    }

    /** Mails one doll of the player's stock through the app's own call, as the address screen does. */
    static void mail(String addrId, String remark) throws Exception {
        // The first kind in the player's stock is mailed, one unit, in the "id:1" form the mail
        // screen sends.
        String kind = call((HttpProtocol.Callback<DialogExchangeGiftBean> cb) ->
                MineNetWorkHttp.get().getWawaList(cb)).data.get(0).wawa_id;
        call((HttpProtocol.Callback<BaseBean> cb) -> MineNetWorkHttp.get().sendWawaAddress(kind + ":1", addrId, remark, cb));
    }

    /** A field of the server stand-in's dolls part (its waybills, appeals), or of one of their entries. */
    static Object serverState(Object of, String name) throws Exception {
        // With null, the dolls state is fetched through MineDolls' private static of(GameServer);
        // otherwise the field is read from the given entry.
        if (of == null) {
            Method dolls = MineDolls.class.getDeclaredMethod("of", GameServer.class);
            dolls.setAccessible(true);
            of = dolls.invoke(null, SERVER);
        }
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** The stand-in's warehouse ships a waybill some time after it was made: every waybill is made that long ago. */
    static void shipWaybills() throws Exception {
        Field created = MineDolls.Waybill.class.getDeclaredField("created");
        created.setAccessible(true);
        // Moves every waybill's created value back by 3600 so each looks that much older to the
        // server's shipping check.
        for (Object w : (List<?>) serverState(null, "waybills")) created.setLong(w, created.getLong(w) - 3600);
    }

    /** Runs one of the app's server calls and waits for its answer. */
    static <T> T call(Consumer<HttpProtocol.Callback<T>> request) throws Exception {
        // A success hands the value over through an AtomicReference. A failure becomes an
        // AssertionError, and await ends only once a non-null answer arrives.
        AtomicReference<T> out = new AtomicReference<>();
        request.accept(new HttpProtocol.Callback<T>() {
            @Override
            public void onSuccess(T t) {
                out.set(t);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        await(() -> out.get() != null);
        return out.get();
    }

    /** Starts the screen, clicks the view and starts the screen that click opened. */
    static <A extends Activity> ActivityController<A> open(Class<? extends Activity> from, int click, Class<A> to) {
        // The first screen is built with setup so its views exist, and the click must start
        // exactly the expected screen.
        Activity first = Robolectric.buildActivity(from).setup().get();
        first.findViewById(click).performClick();
        Intent intent = next();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup();
    }

    static Intent next() {
        // Starts are read from the application, so a start from any activity is seen. Each call
        // consumes one start and fails if there was none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible view under root that shows exactly this text. */
    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View root, String text) {
        // Depth-first in child order, returning the first match. contentEquals compares the text
        // whatever CharSequence type the view holds, and null means no view matched.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's row at the position, laid out as the user sees it. */
    static View row(RecyclerView list, int position) {
        // Exact measure and layout at 1080 by 4000 make the layout manager create rows.
        // findViewByPosition returns null for a position that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static View rowNamed(RecyclerView list, String name) throws Exception {
        // Awaiting the name first means the loop below only walks rows once that name is listed.
        await(() -> names(list).contains(name));
        for (int i = 0; ; i++) {
            View row = row(list, i);
            if (find(row, name) != null) return row;
        }
    }

    /** The texts the rows show in their name (or title) field. */
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty list. Each row's name is looked up in the order
        // name, item_title, item_name, matching the several row layouts.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView name = row.findViewById(R.id.name);
            if (name == null) name = row.findViewById(R.id.item_title);
            if (name == null) name = row.findViewById(R.id.item_name);
            out.add(name.getText().toString());
        }
        return out;
    }

    private static List<String> names(Prizes.Doll... dolls) {
        List<String> out = new ArrayList<>();
        for (Prizes.Doll d : dolls) out.add(d.giftname);
        return out;
    }

    private static ViewPager pager(MyChildActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /** The page of the tab at the index, and its grid. */
    private static View page(MyChildActivity activity, int tab) {
        // The page is the view of the fragment the pager's adapter returns for that index.
        return ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(tab).getView();
    }

    private static RecyclerView grid(MyChildActivity activity, int tab) {
        return page(activity, tab).findViewById(R.id.rv);
    }

    /** Clicks the dolls screen's button and waits for the dialog of the dolls in stock. */
    private static Dialog openDollsDialog(MyChildActivity activity, int button) throws Exception {
        // The current latest dialog is remembered so an older dialog is not taken for the new one.
        // The wait then lasts until the first row is laid out, meaning the stock has loaded.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> row(dialog.findViewById(R.id.rv), 0) != null);
        return dialog;
    }
}
