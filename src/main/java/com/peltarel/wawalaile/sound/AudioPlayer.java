/*
 * Plays one raw sound resource at a time with MediaPlayer: each play releases the previous player,
 * and the player releases itself when playback completes. The mute flag outlives each player and
 * is reapplied after every start, so a muted player stays silent for later sounds.
 */
package com.peltarel.wawalaile.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {
    private MediaPlayer mPlayer;
    /**
     * Volumes restored on unmute; they start at 1, full scale, and change only when muting reads
     * the stream volume.
     */
    private int leftVolume = 1;
    private int rightVolume = 1;
    private Context context;
    private boolean isMute = false;

    public void setMute(boolean isMute) {
        this.isMute = isMute;
        if (mPlayer != null) {
            if (!isMute) {
                mPlayer.setVolume(leftVolume, rightVolume);
            } else {
                // With no context, the stored volumes stay as they were, so unmuting restores the
                // last known values.
                if (context != null) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    leftVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    rightVolume = leftVolume;
                }
                mPlayer.setVolume(0, 0);
            }
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void play(Context context, int resId) {
        // Releasing first guarantees at most one MediaPlayer exists.
        stop();
        mPlayer = MediaPlayer.create(context, resId);
        if (mPlayer == null) { // 无法播放这段声音
            return;
        }
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mPlayer.start();
        // Applied after start so the new player picks up the current mute state.
        setMute(isMute);
    }

}
