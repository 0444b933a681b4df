/*
 * Covers the room's background music and sound effects: playing, caching the music file, pausing
 * for a phone call, playing from the cache on return, and staying quiet when the settings turn
 * them off. Every MediaPlayer the app creates is collected through a ShadowMediaPlayer create
 * listener, and players are found by data source or resource id. The SoundPool and the music
 * player are reached by reflection through the activity's presenter. setUp gives each test a new
 * room whose music URL the test server answers with four bytes.
 */
package com.peltarel.wawalaile.game;

import static com.peltarel.wawalaile.game.GameRoomTest.enter;
import static com.peltarel.wawalaile.game.GameRoomTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.TestServer;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.game.activity.GameActivity;
import com.peltarel.wawalaile.mine.activity.SystemSettingActivity;
import com.peltarel.wawalaile.sound.BgmPlayer;
import com.peltarel.wawalaile.utils.Md5Util;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import server.Rooms;

/** The room's sounds and background music. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomSoundTest {
    /**
     * Players may be created off the test thread while the test walks the list, hence a
     * copy-on-write list.
     */
    private final List<ShadowMediaPlayer> mPlayers = new CopyOnWriteArrayList<>();
    private Rooms.Room mRoom;
    private String mBgm;

    @Before
    public void setUp() throws Exception {
        // the device plays whatever it is given, and the test hears of every player made
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        mRoom = TestServer.SERVER.rooms.add("音乐机", "熊猫", 10);
        mBgm = Urls.BASE + "media/room" + mRoom.id + ".mp3";
        // The music URL is set on the server's room, so the room info the app fetches names it.
        mRoom.bgmusic = mBgm;
        // The cached copy must later hold exactly these four bytes.
        TestServer.SERVER.files.put("/media/room" + mRoom.id + ".mp3", new byte[]{'I', 'D', '3', 4});
        login("sound");
    }

    private ShadowMediaPlayer player(Predicate<ShadowMediaPlayer> which) {
        // Returns the first player created that matches, or null if none does.
        for (ShadowMediaPlayer player : mPlayers) {
            if (which.test(player)) {
                return player;
            }
        }
        return null;
    }

    private ShadowMediaPlayer playing(String source) {
        // Matches a player by the data source it was set to, a URL or a file path alike.
        return player(p -> DataSource.toDataSource(source).equals(p.getDataSource()));
    }

    /** The presenter's SoundPool (the effects' player keeps it to itself). */
    private static SoundPool soundPool(GameActivity game) throws Exception {
        Object presenter = field(game, "mGamePresenter");
        return (SoundPool) field(field(presenter, "mSoundPoolPlayer"), "mSoundPool");
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared by the object's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void press(GameActivity game, int button) {
        // Only a down event, sent straight to the button, at 0,0; the button sound is expected on
        // the down alone.
        game.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void musicAndEffectsPlayCacheAndPauseForACall() throws Exception {
        ActivityController<GameActivity> room = enter(mRoom, new GameRoomTest.Peer(mRoom));
        GameActivity game = room.get();
        TestServer.await(() -> playing(mBgm) != null && playing(mBgm).getState() == State.STARTED);
        // The cache file is named by the MD5 of the music URL, under bgms in the app's files
        // directory.
        File cached = new File(game.getFilesDir(), "bgms/" + Md5Util.md5(mBgm) + ".bgm");
        TestServer.await(cached::exists);
        // The whole four-byte body was kept.
        assertEquals(4, cached.length());

        game.findViewById(R.id.btn_start_game).performClick();
        TestServer.await(() -> player(p -> p.getSourceResId() == R.raw.sound_ready_go) != null);
        ShadowMediaPlayer readyGo = player(p -> p.getSourceResId() == R.raw.sound_ready_go);
        press(game, R.id.btn_up);
        // Pressing a direction plays the button sound through the presenter's SoundPool.
        assertTrue(shadowOf(soundPool(game)).wasResourcePlayed(R.raw.sound_button));

        TelephonyManager phone = (TelephonyManager) game.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call pauses the music and silences the ready-go sound's left volume.
        assertEquals(State.PAUSED, playing(mBgm).getState());
        assertEquals(0f, readyGo.getLeftVolume(), 0f);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Back to idle, the music plays again.
        assertEquals(State.STARTED, playing(mBgm).getState());

        // back in the room later: the music plays from the file kept the first time
        shadowOf(Looper.getMainLooper()).idle(); // the game's count down ticks already queued, as on a device
        room.pause().stop().destroy();
        // Entering again builds a new player whose source is the cached file rather than the URL.
        GameActivity again = enter(mRoom, new GameRoomTest.Peer(mRoom)).get();
        assertEquals(State.STARTED, playing(cached.getAbsolutePath()).getState());
        // asked for the music again while it plays, the player (strict about its state, as a device's) starts it over
        playing(cached.getAbsolutePath()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ((BgmPlayer) field(field(again, "mGamePresenter"), "mBgmPlayer")).play(mBgm);
        assertEquals(State.STARTED, playing(cached.getAbsolutePath()).getState());
    }

    @Test
    public void musicAndEffectsOffInTheSettingsKeepTheRoomQuiet() throws Exception {
        SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        ((CompoundButton) settings.findViewById(R.id.sw_bgmusic)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.sw_sound)).setChecked(false);
        // The switches save asynchronously, so the test waits until UserHelper reports both off.
        TestServer.await(() -> !UserHelper.get().isBgmEnable() && !UserHelper.get().isSoundEnable());
        GameActivity game = enter(mRoom, new GameRoomTest.Peer(mRoom)).get();
        press(game, R.id.btn_up);
        assertFalse(shadowOf(soundPool(game)).wasResourcePlayed(R.raw.sound_button));
        // With music off, no player is ever created for the music URL.
        assertNull(playing(mBgm));
    }
}
