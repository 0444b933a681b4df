/*
 * Stand-in for Tencent iLive's com.tencent.ilivesdk.core.ILiveRoomManager (iLive SDK, not served here).
 * No video service: joining, quitting and recording always succeed, answered on the main thread;
 * the manager keeps the room it is in, the root view and whether it records. Stopping a recording
 * answers an empty list of files.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.List;

public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    private int mRoomId;
    private boolean mInRoom;
    private ILiveRoomOption mRoomOption;
    private AVRootView mRootView;
    private boolean mPaused;
    private ILiveRecordOption mRecordOption;

    private ILiveRoomManager() {
    }

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void initAvRootView(AVRootView rootView) {
        mRootView = rootView;
    }

    public void joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack<?> callBack) {
        mRoomId = roomId;
        mRoomOption = option;
        mInRoom = true;
        succeed(callBack, null);
    }

    public void quitRoom(ILiveCallBack<?> callBack) {
        mInRoom = false;
        mRoomOption = null;
        mRecordOption = null;
        succeed(callBack, null);
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    public void startRecordVideo(ILiveRecordOption option, ILiveCallBack<?> callBack) {
        mRecordOption = option;
        succeed(callBack, null);
    }

    public void stopRecordVideo(ILiveCallBack<List<String>> callBack) {
        mRecordOption = null;
        succeed(callBack, new ArrayList<String>());
    }

    private static <T> void succeed(final ILiveCallBack<T> callBack, final T data) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(data);
            }
        });
    }
}
