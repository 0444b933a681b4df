/*
 * Checks the game records, a record's detail and the appeal against records added on the server.
 * Each test logs in and adds one lost game record. The detail screen is opened from its intent's
 * "hid" extra and waited on until it shows that id. The appeal screen is reached from the detail's
 * apply button. The appeal tests then read back from the server the appeal type stored for the
 * game, with and without a local recording file beside the record.
 */
package com.peltarel.wawalaile.mine;

import static com.peltarel.wawalaile.TestServer.await;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.SERVER;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.find;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.login;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.names;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.next;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.open;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.row;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.serverState;
import static com.peltarel.wawalaile.mine.MyChildActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.mine.activity.ApplyActivity;
import com.peltarel.wawalaile.mine.activity.GameDetailActivity;
import com.peltarel.wawalaile.mine.activity.GameRecordActivity;
import com.peltarel.wawalaile.mine.activity.MineActivity;
import com.peltarel.wawalaile.mine.activity.MyChildActivity;
import com.peltarel.wawalaile.record.ScreenRecordManager;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import server.Accounts;
import server.Prizes;

/** Game records, a record's detail and the appeal. */
@RunWith(RobolectricTestRunner.class)
public class GameRecordActivityTest {
    /**
     * The toast text expected after a successful appeal.
     */
    private static final String APPEALED = "申诉已提交, 我们会尽快处理";
    private Accounts.User me;
    private Prizes.GameRecord lost;

    @Before
    public void setUp() throws Exception {
        me = login();
        // The record every test uses. The record whose last argument is false is the one later
        // shown as `catch_fail`.
        lost = SERVER.prizes.addRecord(me.id, "7", "小熊", "", false);
    }

    /** The record's detail screen, as a tap on its row opens it. */
    private static GameDetailActivity detail(Intent intent, Prizes.GameRecord record) throws Exception {
        // The detail screen is keyed by the record id under the "hid" extra.
        assertEquals(record.id, intent.getStringExtra("hid"));
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // The detail loads after opening, so it is usable only once the game number shows this
        // record's id.
        await(() -> record.id.equals(text(detail, R.id.game_number)));
        return detail;
    }

    /** The appeal screen, as the detail's apply button opens it. */
    private ApplyActivity appeal() throws Exception {
        GameDetailActivity detail = detail(new Intent().putExtra("hid", lost.id), lost);
        detail.findViewById(R.id.apply).performClick();
        // Builds the appeal screen from the intent the apply click started.
        return Robolectric.buildActivity(ApplyActivity.class, next()).setup().get();
    }

    /** The appeal types the server holds for the game. */
    private static String appealed(Prizes.GameRecord record) throws Exception {
        // Walks the server's appeals and returns the `appeal_type` of the first one for this game,
        // or null when none is stored.
        for (Object a : (Iterable<?>) serverState(null, "appeals")) {
            if (record.id.equals(serverState(a, "hid"))) return (String) serverState(a, "appeal_type");
        }
        return null;
    }

    @Test
    public void recordsAndDetailFromTheProfileAndTheDolls() throws Exception {
        // A second record, a catch that succeeded, added after the lost one.
        SERVER.prizes.addRecord(me.id, "7", "兔子", "", true);
        MyChildActivity dolls = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        ((TitleBar) dolls.findViewById(R.id.titleBar)).rightText.performClick();
        // The dolls screen's title bar leads to the game records.
        assertEquals(GameRecordActivity.class.getName(), next().getComponent().getClassName());

        GameRecordActivity records = open(MineActivity.class, R.id.history, GameRecordActivity.class).get();
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        // The record added later is listed first.
        await(() -> names(rows).equals(Arrays.asList("兔子", "小熊")));
        assertEquals(records.getString(R.string.catch_success), ((TextView) row(rows, 0).findViewById(R.id.take_type)).getText());
        assertEquals(records.getString(R.string.catch_fail), ((TextView) row(rows, 1).findViewById(R.id.take_type)).getText());
        row(rows, 1).performClick();
        GameDetailActivity detail = detail(next(), lost);
        assertEquals("小熊", text(detail, R.id.name));
        assertEquals(detail.getString(R.string.catch_fail), text(detail, R.id.take_type));
    }

    @Test
    public void playTheLocalRecordingOfAGameWithoutVideo() throws Exception {
        File video = ScreenRecordManager.getInstance().getRecordFile(lost.room_id, lost.id);
        // Creates an empty file at the path the recorder uses for this room and game, and that is
        // enough for the detail to show the play button.
        new FileOutputStream(video).close();
        GameDetailActivity detail = detail(new Intent().putExtra("hid", lost.id), lost);
        View play = detail.findViewById(R.id.play_video);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = next();
        assertEquals(PlayVodActivity.class.getName(), intent.getComponent().getClassName());
        // The player is handed the recording's absolute path among its extras.
        assertTrue(intent.getExtras().toString().contains(video.getAbsolutePath()));
    }

    @Test
    public void appealWithTheTickedReasons() throws Exception {
        ApplyActivity apply = appeal();
        // Without a local recording, the appeal screen shows the `text48` status.
        assertEquals(apply.getString(R.string.text48), text(apply, R.id.tvHasVIdeo));
        apply.findViewById(R.id.apply).performClick();
        // Applying with no reason ticked gives the `text57` toast and keeps the screen open.
        assertEquals(apply.getString(R.string.text57), ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        apply.findViewById(R.id.break_off).performClick();
        apply.findViewById(R.id.machine_error).performClick();
        // With these two reasons ticked, the stored type is "1,3", checked below.
        apply.findViewById(R.id.apply).performClick();
        await(apply::isFinishing);
        assertEquals(APPEALED, ShadowToast.getTextOfLatestToast());
        assertEquals("1,3", appealed(lost));
    }

    @Test
    public void appealUploadsTheLocalVideoFirst() throws Exception {
        File video = ScreenRecordManager.getInstance().getRecordFile(lost.room_id, lost.id);
        // Writes a short file with content, unlike the empty file above, and with it the appeal
        // screen reports a video waiting to upload.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ApplyActivity apply = appeal();
        assertEquals(apply.getString(R.string.video_wait_upload), text(apply, R.id.tvHasVIdeo));
        apply.findViewById(R.id.Picture_frames).performClick();
        apply.findViewById(R.id.apply).performClick();
        // Applying shows a waiting dialog carrying the uploading text while the video goes up.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertNotNull(find(waiting.getWindow().getDecorView(), apply.getString(R.string.data_uploading)));
        await(apply::isFinishing);
        assertEquals(APPEALED, ShadowToast.getTextOfLatestToast());
        // With only `Picture_frames` ticked, the stored type is "2".
        assertEquals("2", appealed(lost));
    }
}
