/*
 * Wraps a ScreenRecorder writing to the given file as a Callable, so the manager can run it with
 * Observable.fromCallable. call() runs the recorder on the subscribing thread and returns the task
 * itself, carrying room, game, file and upload flag down the chain; stop() quits the recorder.
 */
package com.peltarel.wawalaile.record;

import android.media.projection.MediaProjection;

import java.io.File;
import java.util.concurrent.Callable;

public class ScreenRecordTask implements Callable<ScreenRecordTask> {
    /**
     * In seconds; the manager uses it as the Rx timeout before forcing stop().
     */
    public static final int TIME_OUT = 40;
    private final ScreenRecorder mRecorder;
    private File mFile;
    private String mRoomId;
    private String mGameId;
    /**
     * False until the manager's stopRecord sets it just before stop().
     */
    private boolean mIsNeedUpload;

    public ScreenRecordTask(String roomId, String gameId, MediaProjection mediaProjection, File file) {
        mRoomId = roomId;
        mGameId = gameId;
        mFile = file;

        mRecorder = new ScreenRecorder(mediaProjection, file.getAbsolutePath());
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setIsNeedUpload(boolean isNeedUpload) {
        this.mIsNeedUpload = isNeedUpload;
    }

    public boolean getIsNeedUpload() {
        return mIsNeedUpload;
    }

    public File getFile() {
        return mFile;
    }


    public void stop() {
        mRecorder.quit();
    }

    @Override
    public ScreenRecordTask call() throws Exception {
        mRecorder.run();
        return this;
    }
}
