/*
 * Drives the delivery-address screens against the test server. The first test starts with no
 * addresses, opens the list from the profile, fills the form and picks an area on the three-wheel
 * picker. The second seeds one address, edits it, then deletes it after the confirm dialog. After
 * each save or delete, both the stored list (read back through the app's own network call) and the
 * rows on screen are checked. `tapBelow` and `drawn` stand in for the touches and screen frames
 * the picker's wheels need before they move.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.address;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.login;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.names;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.next;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.open;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.rowNamed;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.itheima.wheelpicker.WheelPicker;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.AddNewAddressActivity;
import com.peltarel.wawalaile.mine.activity.AddressListActivity;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.bean.AddListBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The delivery addresses: list, add with the area picker, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    @Before
    public void logIn() throws Exception {
        // Each test starts from this login, so the first test's empty-list check depends on the
        // logged-in account having no addresses yet.
        login();
    }

    /**
     * Reads the address list back with the app's `getAddList` call and returns the bean's `data`,
     * so tests check what the server stored rather than what a screen shows.
     */
    private static List<AddListBean.DataBean> onServer() throws Exception {
        return MyChildActivityTest.call((HttpProtocol.Callback<AddListBean> cb) -> MineNetWorkHttp.get().getAddList(cb)).data;
    }

    private static AddNewAddressActivity form(Intent intent) {
        // Checking the component first means a click that opened some other screen fails here, not
        // later on a missing view.
        assertEquals(AddNewAddressActivity.class.getName(), intent.getComponent().getClassName());
        // `setup()` runs the full create-to-resume lifecycle, so the form's views can be found and
        // typed into at once.
        return Robolectric.buildActivity(AddNewAddressActivity.class, intent).setup().get();
    }

    private static void type(AddNewAddressActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** A tap on the wheel's row that many rows below the middle one. */
    private static void tapBelow(WheelPicker wheel, int rows) {
        // Treats the wheel's inner height as five rows with the selected one in the middle. For
        // example, 500 px tall with 25 px padding top and bottom gives 90 px per row, so `rows` =
        // 1 lands at 250 + 90 = 340.
        int row = (wheel.getHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom()) / 5;
        float y = wheel.getHeight() / 2f + rows * row;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, at a fixed x of 50 px, make a tap rather
        // than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
    }

    /** Draws the dialog as the screen's frames would (the wheels scroll while they are drawn). */
    private static boolean drawn(Dialog dialog) {
        // Draws the whole decor view into a 1080×1920 bitmap, which is enough to let the wheels
        // advance their scroll. Returning true lets the call lead an `&&` inside `await`, so each
        // poll draws one frame before it checks the data.
        dialog.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        return true;
    }

    @Test
    public void addAnAddressFromTheProfile() throws Exception {
        // Reaches the list through the profile's Address entry, so the link from the profile is
        // tested as well.
        ActivityController<AddressListActivity> screen = open(MineActivity.class, R.id.Address, AddressListActivity.class);
        AddressListActivity list = screen.get();
        // The new account has no addresses, so the empty view starts visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        ((TitleBar) list.findViewById(R.id.titleBar)).rightText.performClick();
        AddNewAddressActivity form = form(next());
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_phone, "13800000000");
        form.findViewById(R.id.tv_area).performClick();
        // The area field's click shows the picker, which is then the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelPicker provinces = picker.findViewById(R.id.picker_province);
        assertEquals("[北京市, 上海市, 广东省, 浙江省, 四川省]", provinces.getData().toString());
        // The picker opens on the third of the five provinces, 广东省.
        assertEquals("广东省", provinces.getData().get(provinces.getCurrentItemPosition()).toString());
        // Runs the main looper's pending work so the picker is settled before `tapBelow` reads the
        // wheel's height.
        shadowOf(Looper.getMainLooper()).idle();
        // One row below 广东省 is 浙江省, and that choice must reload the city wheel.
        tapBelow(provinces, 1);
        WheelPicker cities = picker.findViewById(R.id.wheel_city);
        // The city wheel's data changes only as the wheel is drawn, so each poll draws the dialog
        // before comparing.
        await(() -> drawn(picker) && cities.getData().toString().equals("[杭州市, 宁波市]"));
        // One row below the first city selects 宁波市, whose districts begin with 海曙区.
        tapBelow(cities, 1);
        WheelPicker districts = picker.findViewById(R.id.wheel_district);
        await(() -> drawn(picker) && districts.getData().get(0).toString().equals("海曙区"));
        picker.findViewById(R.id.btn_sure).performClick();
        // The form shows province, city and district joined by single spaces.
        assertEquals("浙江省 宁波市 海曙区", text(form, R.id.tv_area));
        type(form, R.id.et_detail, "中山路1号");
        form.findViewById(R.id.btn_save).performClick();
        // The form finishes only after saving, so waiting on `isFinishing` orders the server read
        // below after the save.
        await(form::isFinishing);

        // The account had no address before, so the saved one is the only entry, at index 0.
        AddListBean.DataBean saved = onServer().get(0);
        // All four stored fields are joined into one string so a single assertion covers them.
        assertEquals("张三 13800000000 浙江省 宁波市 海曙区 中山路1号",
                saved.username + " " + saved.mobile + " " + saved.addr + " " + saved.addr_info);
        // Pausing and resuming the list is what the test relies on to bring the new row in after
        // returning from the form.
        screen.pause().resume();
        await(() -> names(list.findViewById(R.id.rv_address)).equals(Arrays.asList("张三 13800000000")));
        // Once a row exists, the empty view is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void editAnAddressAndDeleteItAfterAsking() throws Exception {
        // Seeds one address for the logged-in player. The later checks expect its row to read "张三
        // 13800000000" and its detail to be 长安街1号.
        address("张三");
        ActivityController<AddressListActivity> screen = Robolectric.buildActivity(AddressListActivity.class).setup();
        RecyclerView rows = screen.get().findViewById(R.id.rv_address);
        // `rowNamed` finds the row whose name-and-phone text matches, and the edit icon on that
        // row opens the form.
        rowNamed(rows, "张三 13800000000").findViewById(R.id.img_modify).performClick();
        AddNewAddressActivity form = form(next());
        // The edit form opens prefilled with the stored detail.
        assertEquals("长安街1号", ((EditText) form.findViewById(R.id.et_detail)).getText().toString());
        type(form, R.id.et_detail, "长安街2号");
        form.findViewById(R.id.btn_save).performClick();
        await(form::isFinishing);
        // An edit replaces the address in place, so the server still holds one entry, and it has
        // the new detail.
        assertEquals("长安街2号", onServer().get(0).addr_info);
        screen.pause().resume();
        // After resume the row's address text is rebuilt, and it ends with the new detail.
        await(() -> ((TextView) rowNamed(rows, "张三 13800000000").findViewById(R.id.item_address)).getText().toString().endsWith("长安街2号"));

        rowNamed(rows, "张三 13800000000").findViewById(R.id.delect_btn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.get().getString(R.string.suredeletethisaddr), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The delete icon only opens the question, so nothing is removed before the positive
        // button.
        assertEquals(1, onServer().size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the row, the stored address and (below) brings the empty view back.
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(onServer().isEmpty());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.empty_view).getVisibility());
    }
}
