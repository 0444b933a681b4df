/*
 * Plays one video given by the intent that newIntent() builds: a file path when the local flag is
 * set, otherwise a URI. An empty address shows a toast and closes the screen. Playback pauses in
 * onPause and is stopped in onDestroy.
 */
package com.peltarel.wawalaile.utils.vod;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;

/**
 * 播放抓娃娃视频(网络地址或本地文件)
 */
public class PlayVodActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_IS_LOCAL = "is_local";

    private VideoView mVideoView;

    public static Intent newIntent(Context context, String url, boolean isLocal) {
        Intent intent = new Intent(context, PlayVodActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LOCAL, isLocal);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_play_vod;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = findViewById(R.id.video_view);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing flag reads as false, so the address is then treated as a URI.
        boolean isLocal = getIntent().getBooleanExtra(EXTRA_IS_LOCAL, false);
        if (TextUtils.isEmpty(url)) {
            showOneToast(R.string.home_video_none);
            finish();
            // Returning skips the rest of the setup, since finish() does not end onCreate by
            // itself.
            return;
        }

        // The controller gives the user play, pause and seek controls over the video view.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showOneToast(R.string.home_video_error);
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and only the toast appears.
                return true;
            }
        });
        if (isLocal) {
            mVideoView.setVideoPath(url);
        } else {
            mVideoView.setVideoURI(Uri.parse(url));
        }
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Stops playback and releases the player that the VideoView holds.
            mVideoView.stopPlayback();
        }
    }
}
