/*
 * Tests the settings screen opened from Mine's setting row. The music and sound switches must be
 * saved both on the server's user settings, as "1" for on and "2" for off, and in UserHelper flags
 * the game room reads. Choosing the second language makes the server store "en", switches the
 * screen's labels to English and changes UserHelper's language id, and the version row answers
 * with the latest-version toast.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MineActivityTest.click;
import static com.peltarel.wawalaile.mine.MineActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.SystemSettingActivity;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** The settings screen opened from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    private Accounts.User mUser;
    private SystemSettingActivity mSettings;

    @Before
    public void setUp() throws Exception {
        mUser = login();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine.findViewById(R.id.setting));
        Intent intent = shadowOf(mine).getNextStartedActivity();
        mSettings = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
        // The company label is filled once the screen has loaded, and its Chinese text shows the
        // starting language is Chinese.
        await(() -> text(R.id.tv_company).equals("娃娃来了"));
    }

    /**
     * Reads a label on mSettings, so it is usable only after setUp has built the screen.
     */
    private String text(int id) {
        return ((TextView) mSettings.findViewById(id)).getText().toString();
    }

    @Test
    public void musicAndSoundSwitchesAreSavedForTheGameRoom() throws Exception {
        SwitchCompat music = (SwitchCompat) mSettings.findViewById(R.id.sw_bgmusic);
        SwitchCompat sound = (SwitchCompat) mSettings.findViewById(R.id.sw_sound);
        // Both switches start on for a new user.
        assertTrue(music.isChecked() && sound.isChecked());

        music.performClick();
        // Turning music off is saved as "2" on the server and turns off the background music flag
        // in UserHelper.
        await(() -> "2".equals(mUser.user_setting.bgmusic) && !UserHelper.get().isBgmEnable());
        sound.performClick();
        await(() -> "2".equals(mUser.user_setting.yx) && !UserHelper.get().isSoundEnable());

        music.performClick();
        // Turning music back on is saved as "1" and turns the flag back on.
        await(() -> "1".equals(mUser.user_setting.bgmusic) && UserHelper.get().isBgmEnable());
    }

    @Test
    public void languageVersionAndCompany() throws Exception {
        assertEquals("中文", text(R.id.tv_language));
        assertTrue(text(R.id.tv_version).contains("1.0"));

        click(mSettings.findViewById(R.id.language_item));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the language dialog is English, as the checks that follow show.
        shadowOf(dialog.getListView()).performItemClick(1);
        // The server stores "en", and the screen reloads its labels, so the company label changes
        // to its English form.
        await(() -> "en".equals(mUser.user_setting.lan) && text(R.id.tv_company).equals("Wawalaile"));
        assertEquals("English", text(R.id.tv_language));
        assertEquals("en", UserHelper.get().getLanguageId());

        click(mSettings.findViewById(R.id.version_item));
        // The version check answers asynchronously with the minea_latest_version toast.
        await(() -> mSettings.getString(R.string.minea_latest_version).equals(ShadowToast.getTextOfLatestToast()));
    }
}
