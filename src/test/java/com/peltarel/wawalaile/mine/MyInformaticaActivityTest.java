/*
 * Exercises the profile editor reached from the Mine page. setUp logs in, waits for Mine to show
 * the nickname, taps the name row and builds MyInformaticaActivity from the intent Mine started
 * for a result, keeping that intent so a result can be handed back later. The tests change
 * nickname and sex through dialogs, refuse a blank nickname, and pick, shrink and upload an
 * avatar, checking both the editor's labels and the server's user object mUser, whose fields the
 * tests await as the server changes them.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.SERVER;
import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MineActivityTest.click;
import static com.peltarel.wawalaile.mine.MineActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.MyInformaticaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import server.Accounts;

/** Editing nickname, sex and avatar from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class MyInformaticaActivityTest {

    private Accounts.User mUser;
    private MineActivity mMine;
    /**
     * Kept so receiveResult can answer the same request Mine made, which is what makes Mine
     * refresh.
     */
    private Intent mEditIntent;
    private MyInformaticaActivity mEdit;

    @Before
    public void setUp() throws Exception {
        mUser = login();
        mMine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Mine loads the user asynchronously, so the click below waits until the name is on
        // screen.
        await(() -> text(mMine, R.id.name).equals(mUser.user_nicename));
        click(mMine.findViewById(R.id.nameorid));
        mEditIntent = shadowOf(mMine).getNextStartedActivityForResult().intent;
        mEdit = Robolectric.buildActivity(MyInformaticaActivity.class, mEditIntent).setup().get();
        // The editor also loads the profile asynchronously; the tests start only once its name
        // label is filled.
        await(() -> text(mEdit, R.id.name).equals(mUser.user_nicename));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the nickname dialog, types into its field and confirms; it reads the latest dialog, so
     * it depends on the click just before having opened one.
     */
    private void enterNickname(String name) {
        click(mEdit.findViewById(R.id.name_item));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.intput_et)).setText(name);
        dialog.findViewById(R.id.sure_bt).performClick();
    }

    @Test
    public void nicknameAndSexAreSavedAndShownOnTheProfilePage() throws Exception {
        enterNickname("Newname");
        // Waits for both the server record and the editor's label, since the label is updated only
        // after the server replies.
        await(() -> "Newname".equals(mUser.user_nicename) && text(mEdit, R.id.name).equals("Newname"));

        click(mEdit.findViewById(R.id.sex_item));
        // The middle option of the sex dialog is stored on the server as "2", and the editor then
        // shows the woman string.
        ShadowDialog.getLatestDialog().findViewById(R.id.middle_item).performClick();
        await(() -> "2".equals(mUser.sex));
        await(() -> text(mEdit, R.id.sex).equals(mEdit.getString(R.string.woman)));

        // Mine reloads the profile once the editor returns, even with RESULT_CANCELED and no data,
        // which is how the new name and sex reach it.
        shadowOf(mMine).receiveResult(mEditIntent, Activity.RESULT_CANCELED, null);
        await(() -> text(mMine, R.id.name).equals("Newname"));
        // Sex "2" makes Mine show the ic_lady_02 icon, checked by the resource the drawable was
        // created from.
        assertEquals(R.mipmap.ic_lady_02, shadowOf(((ImageView) mMine.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        String before = mUser.user_nicename;
        // A nickname of three spaces counts as empty: a text79 toast appears and the server keeps
        // the old name.
        enterNickname("   ");

        assertEquals(mEdit.getString(R.string.text79), ShadowToast.getTextOfLatestToast());
        assertEquals(before, mUser.user_nicename);
    }

    @Test
    public void avatarIsPickedCompressedAndUploaded() throws Exception {
        // a photo far bigger than the 200 KB the app asks for
        BufferedImage noise = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the same image every run, and random pixels barely compress, so a
        // 1000×1000 PNG stays well above 1 MiB.
        Random random = new Random(7);
        for (int y = 0; y < 1000; y++) {
            for (int x = 0; x < 1000; x++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(mEdit.getFilesDir(), "photo.png");
        ImageIO.write(noise, "png", file);
        // Confirms the source is larger than the limit, otherwise the size check after upload
        // would prove nothing.
        assertTrue(file.length() > 1024 * 1024);

        Intent picker = null;
        // Each pass reopens the avatar dialog and picks one option; both open ImageGridActivity,
        // only the camera option sets TAKE, and picker ends holding the gallery request that the
        // result answers.
        for (int item = 0; item < 2; item++) { // 0 camera, 1 gallery
            click(mEdit.findViewById(R.id.head_item));
            ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
            shadowOf(choices).performItemClick(item);
            picker = shadowOf(mEdit).getNextStartedActivityForResult().intent;
            assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(item == 0, picker.getBooleanExtra("TAKE", false));
        }
        ImageItem picked = new ImageItem();
        picked.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        // Hands the picked file back as the picker's result under code 1004 and the
        // extra_result_items list, which starts the shrinking and upload.
        shadowOf(mEdit).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));

        // The avatar field is filled only after the upload succeeds; its value is the key the
        // server stores the bytes under.
        await(() -> !mUser.avatar.isEmpty());
        byte[] uploaded = SERVER.mineProfile.avatars.get(mUser.avatar);
        // The stored image must be non-empty and at most 200 × 1024 = 204800 bytes, far below the
        // source file.
        assertTrue(uploaded.length > 0 && uploaded.length <= 200 * 1024);
        await(() -> mEdit.getString(R.string.setscuess).equals(ShadowToast.getTextOfLatestToast()));
    }
}
