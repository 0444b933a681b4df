/*
 * Keeps one screen-recording task per room and game pair and drives it through an RxJava chain.
 * doRecord builds the output file and task, registers it under "roomId_gameId", and runs it on an
 * io thread with a timeout. record then waits 100 ms and, if the task was flagged for upload,
 * sends the file through GameProto on a single-thread executor. Calling stopRecord with room and
 * game ends a task and sets that flag; doFinally calls it again with false to drop the entry. A
 * separate pair of methods starts and stops recording through the iLive room manager, with
 * timer-based delayed variants.
 */
package com.peltarel.wawalaile.record;

import android.media.projection.MediaProjection;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.game.GameProto;
import com.peltarel.wawalaile.utils.FileUtil;
import com.tencent.av.TIMAvManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRecordOption;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ScreenRecordManager {
    /**
     * Volatile is what makes the double-checked locking in getInstance correct, so a second thread
     * never sees a half-built instance.
     */
    private static volatile ScreenRecordManager sInst = null;
    /**
     * Uploads subscribe on this executor, so two finished recordings upload one after the other,
     * never in parallel.
     */
    private final ExecutorService mSingleThreadExecutor;
    /**
     * Keyed by roomId + "_" + gameId; doRecord adds entries and stopRecord removes them, from any
     * thread.
     */
    private ConcurrentHashMap<String, ScreenRecordTask> mTaskHashMap;

    public ScreenRecordManager() {
        mTaskHashMap = new ConcurrentHashMap<>();
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    public static ScreenRecordManager getInstance() {
        if (sInst == null) {
            synchronized (ScreenRecordManager.class) {
                if (sInst == null) {
                    sInst = new ScreenRecordManager();
                }
            }
        }
        return sInst;
    }

    /**
     * The same pair always maps to the same path, e.g. room "12" and game "7" give
     * temp_video/12_7.mp4, so a new recording for that pair reuses the name.
     */
    public File getRecordFile(String room_id, String game_id) {
        File dir = FileUtil.getCacheDir("temp_video", true);
        File ret = new File(dir, room_id + "_" + game_id + ".mp4");
        return ret;
    }

    public boolean isExistFile(String room_id, String game_id) {
        File file = getRecordFile(room_id, game_id);
        return file != null && file.exists();
    }

    private File newFile(String room_id, String game_id) {
        return getRecordFile(room_id, game_id);
    }

    /**
     * The flag has to be set before stop(), because record reads it once the task's call()
     * returns. An unknown key (never started or already stopped) does nothing.
     */
    public void stopRecord(String room_id, String game_id, boolean isNeedUpload) {
        String key = room_id + "_" + game_id;
        ScreenRecordTask task = mTaskHashMap.get(key);
        if (task != null) {
            task.setIsNeedUpload(isNeedUpload);
            task.stop();
            mTaskHashMap.remove(key);
        }
    }

    public void delayStopRecord(long timeMillis, final String room_id, final String game_id, final boolean isNeedUpload) {
        // The timer fires on RxJava's computation scheduler; the subscription is not kept, so a
        // pending delayed stop cannot be cancelled.
        Observable.timer(timeMillis, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        stopRecord(room_id, game_id, isNeedUpload);
                    }
                });
    }

    private void addTask(String room_id, String game_id, ScreenRecordTask screenRecordTask) {
        String key = room_id + "_" + game_id;
        mTaskHashMap.put(key, screenRecordTask);
    }

    public void releaseTasks() {

    }

    /**
     * Recording is started through the iLive SDK under the name roomId_id_uid, e.g. "12_7_u1";
     * success or failure is only logged, nothing is returned to the caller.
     */
    public void record(String roomId, String id, String uid) {
        final ILiveRecordOption option = new ILiveRecordOption();
        final String fileName = roomId + "_" + id + "_" + uid;
        option.fileName(fileName);
        option.classId(123);
        option.recordType(TIMAvManager.RecordType.VIDEO);
        ILiveRoomManager.getInstance().startRecordVideo(option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogPlus.i("开始录制成功 " + fileName);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogPlus.e("开始录制失败 " + module + " , " + errCode + " , " + errMsg);
            }
        });
    }

    /**
     * Stops the active iLive recording; the list of results passed to onSuccess is not used beyond
     * the log line.
     */
    public void stopRecord() {
        ILiveRoomManager.getInstance().stopRecordVideo(new ILiveCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                LogPlus.i("停止录制成功");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogPlus.e("停止录制失败 " + module + " , " + errCode + " , " + errMsg);
            }
        });
    }

    public void delayStopRecord(long timeMillis) {
        Observable.timer(timeMillis, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        stopRecord();
                    }
                });
    }

    public void record(final String roomId, final String gameId, final MediaProjection mediaProjection) {
        // Order matters: the task is emitted only after recording ends (normally or by timeout),
        // then the 100 ms delay runs before the upload flag is checked.
        doRecord(roomId, gameId, mediaProjection)
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(new Function<ScreenRecordTask, ObservableSource<ScreenRecordTask>>() {
                    @Override
                    public ObservableSource<ScreenRecordTask> apply(@NonNull final ScreenRecordTask screenRecordTask) throws Exception {
                        final File file = screenRecordTask.getFile();
                        // This reads the flag set by stopRecord(roomId, gameId, true); a task that
                        // timed out without such a call keeps the default false and is emitted
                        // unchanged.
                        if (screenRecordTask.getIsNeedUpload()) {
                            return GameProto.get().room_video_upload(roomId, gameId, file)
                                    .subscribeOn(Schedulers.from(mSingleThreadExecutor))
                                    .map(new Function<BaseBean, ScreenRecordTask>() {
                                        @Override
                                        public ScreenRecordTask apply(@NonNull BaseBean baseBean) throws Exception {
                                            return screenRecordTask;
                                        }
                                    });
                        } else {
                            return Observable.just(screenRecordTask);
                        }
                    }
                }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                stopRecord(roomId, gameId, false);
            }
        }).subscribe(new SuccessFailureAction<ScreenRecordTask>() {
            @Override
            public void onSuccess(ScreenRecordTask screenRecordTask) {
                if (screenRecordTask.getIsNeedUpload()) {
                    LogPlus.e("上传成功");
                } else {
                    LogPlus.e("非成功结果，无需上传视频");
                }
            }

            @Override
            public void onFailure(ErrorMsgException exception) {
                LogPlus.e("上传失败", exception);
            }
        });
    }


    /**
     * The task is put into the map before subscription, so stopRecord can find and stop it while
     * call() is still running.
     */
    private Observable<ScreenRecordTask> doRecord(final String roomId, final String gameId, final MediaProjection mediaProjection) {
        final File file = newFile(roomId, gameId);
        LogPlus.i("record_debug", file.getAbsolutePath());
        final ScreenRecordTask screenRecordTask = new ScreenRecordTask(roomId, gameId, mediaProjection, file);
        addTask(roomId, gameId, screenRecordTask);
        return Observable.fromCallable(screenRecordTask)
                .subscribeOn(Schedulers.io())
                .timeout(ScreenRecordTask.TIME_OUT, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new ObservableSource<ScreenRecordTask>() {
                    @Override
                    public void subscribe(@NonNull Observer<? super ScreenRecordTask> observer) {
                        LogPlus.i("录制超时，强制结束,room_id=" + roomId + ",game_id=" + gameId + ",file=" + screenRecordTask.getFile());
                        screenRecordTask.stop();
                        observer.onNext(screenRecordTask);
                        observer.onComplete();
                    }
                })
                .doOnNext(new Consumer<ScreenRecordTask>() {
                    @Override
                    public void accept(ScreenRecordTask screenRecordTask) throws Exception {
                        LogPlus.i("录制结束，等待上传,room_id=" + roomId + ",game_id=" + gameId + ",file=" + screenRecordTask.getFile());
                    }
                });
    }

}
