/*
 * Plays looping background music from a URL and caches it on disk under the MD5 of that URL. The
 * first play streams from the network while a download runs in parallel; once the download is
 * renamed into the bgms directory, later plays of the same URL use the local file. Starting
 * playback requests permanent audio focus, while pause, stop, release and failures abandon it; a
 * transient focus loss pauses. mPlay marks that playback really started and mPause that it was
 * paused, and resume needs both.
 */
package com.peltarel.wawalaile.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.peltarel.wawalaile.utils.FileUtil;
import com.peltarel.wawalaile.utils.Md5Util;

import java.io.File;
import java.io.IOException;

public class BgmPlayer {
    private final AudioManager mAudioManager;
    private final MediaPlayer mMediaPlayer;
    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener;
    /**
     * Set only once the player actually starts: right away for a local file, in onPrepared for a
     * stream.
     */
    private boolean mPlay;
    private boolean mPause;

    public BgmPlayer(Context context) {
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // 暂时失去AudioFocus，但是很快就会重新获得。在这种情况下应该暂停所有音频的播放，但是不能释放资源。
                        pause();
                        break;
                }
            }
        };
    }

    public void play(String net) {
        // Cleared first so pause and resume ignore the player until the new track starts; a null
        // or empty URL returns here without touching the player.
        mPlay = false;
        LogPlus.e("播放=" + net);

        if (TextUtils.isEmpty(net)) {
            return;
        }
        initPlayerAndPlay(net);
    }


    private void initPlayerAndPlay(String netPath) {
        mPause = false;
        // reset() returns the player to its idle state, which setDataSource requires after an
        // earlier track.
        mMediaPlayer.reset();

        String md5 = Md5Util.md5(netPath);
        // E.g. a URL whose MD5 is "ab12" maps to bgms/ab12.bgm; the same URL always hits the same
        // file.
        File dstFile = getDstFile(md5);
        if (dstFile.exists()) {
            playLocal(dstFile);
        } else {
            // The download and the stream start together; this play always uses the network, and
            // only the next play of this URL can find the file.
            downLoad(netPath, md5, dstFile);
            playNet(netPath);
        }

    }

    private void playLocal(File dstFile) {
        try {
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(dstFile.getAbsolutePath());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Synchronous prepare, so playback and focus request follow at once on this thread.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mPlay = true;
            requestPermanentAudioFocus(true, mFocusChangeListener);
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.reset();
            requestPermanentAudioFocus(false, mFocusChangeListener);
        }
    }

    private void playNet(String net) {
        try {
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(net);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparing happens in the background; start, mPlay and the focus request wait for
            // onPrepared.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mPlay = true;
                    requestPermanentAudioFocus(true, mFocusChangeListener);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.reset();
            requestPermanentAudioFocus(false, mFocusChangeListener);
        }
    }

    public void resume() {
        // Does nothing unless a track is playing and was paused, so calling resume twice or before
        // play has no effect.
        if (!mPlay || !mPause) {
            return;
        }
        mMediaPlayer.start();
        mPause = false;
        requestPermanentAudioFocus(true, mFocusChangeListener);
    }

    public void pause() {
        // Ignored before a track has started, so mPause is set only for a started track.
        if (!mPlay) {
            return;
        }
        mMediaPlayer.pause();
        mPause = true;
        requestPermanentAudioFocus(false, mFocusChangeListener);
    }

    public void stop() {
        mPlay = false;
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        requestPermanentAudioFocus(false, mFocusChangeListener);
    }

    /**
     * A released MediaPlayer cannot be used again, and the field is final, so this BgmPlayer
     * cannot play after release.
     */
    public void release() {
        mPlay = false;
        mMediaPlayer.stop();
        mMediaPlayer.release();
        requestPermanentAudioFocus(false, mFocusChangeListener);
    }

    private File getDstFile(String md5) {
        File dstDir = FileUtil.getInternalFileDir("bgms");
        File dstFile = new File(dstDir, md5 + ".bgm");
        return dstFile;
    }

    private void downLoad(String netPath, String md5, final File dstFile) {
        File dir = FileUtil.getInternalCacheDir("tmp_bgms");
        String filename = md5 + ".tmp";
        final File tmpFile = new File(dir, filename);
        // Removes any leftover partial file so the download starts from an empty file.
        tmpFile.delete();
        OkGo.<File>get(netPath)
                .execute(new FileCallback(dir.getAbsolutePath(), filename) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        LogPlus.e("下载完毕");
                        File file = response.body();
                        // Only success moves the file into bgms; without it, nothing reaches the
                        // final name and the next play streams again.
                        file.renameTo(dstFile);
                    }
                });
    }

    /*---------------------------------AudioFocus---------------------*/

    /**
     * @param request  true 请求，false 反请求
     */
    public boolean requestPermanentAudioFocus(boolean request, AudioManager.OnAudioFocusChangeListener listener) {
        // Returns true only when the system answers GRANTED, for both requesting and abandoning
        // focus.
        boolean success = true;
        if (request) {
            int status = mAudioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                success = false;
            }
        } else {
            int status = mAudioManager.abandonAudioFocus(listener);
            if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                success = false;
            }
        }

        return success;
    }

    public boolean requestTransientAudioFocus(boolean request, AudioManager.OnAudioFocusChangeListener listener) {
        // Same as the permanent variant but requests AUDIOFOCUS_GAIN_TRANSIENT.
        boolean success = true;
        if (request) {
            int status = mAudioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                success = false;
            }
        } else {
            int status = mAudioManager.abandonAudioFocus(listener);
            if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                success = false;
            }
        }

        return success;
    }

}
