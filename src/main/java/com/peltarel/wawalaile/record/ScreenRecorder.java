/*
 * Builds a capture chain in run(): an H.264 encoder with its input surface, then a muxer for the
 * output path, then a virtual display that draws the projected screen into that surface. The same
 * thread then moves encoded output into the muxer until quit() sets the shared flag, which it may
 * do from another thread. release() tears the chain down in the finally block, even if setup
 * threw.
 */
package com.peltarel.wawalaile.record;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import cn.ralvefen.commonlibrary.utils.LogPlus;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录屏: MediaProjection 的画面经虚拟屏幕送进 H.264 编码器，写成 mp4 文件。
 * run() 一直录到 quit() 被调用才返回
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int MAX_SIZE = 720; // 短边最大像素
    private static final int FRAME_RATE = 25;
    private static final int IFRAME_INTERVAL = 2; // 秒
    private static final int BIT_RATE = 1500 * 1000;
    /**
     * A 10 ms dequeue wait, which also bounds how long the loop blocks before it re-checks quit().
     */
    private static final long TIMEOUT_US = 10 * 1000;

    private final MediaProjection mMediaProjection;
    private final String mFilePath;
    private final int mWidth;
    private final int mHeight;
    private final int mDpi;
    private final AtomicBoolean mQuit = new AtomicBoolean(false);

    private MediaCodec mEncoder;
    private Surface mSurface;
    private MediaMuxer mMuxer;
    private VirtualDisplay mVirtualDisplay;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mVideoTrackIndex = -1;
    /**
     * False until the first output format change; while it is false, writeSample() drops data and
     * release() skips stop().
     */
    private boolean mMuxerStarted;

    public ScreenRecorder(MediaProjection mediaProjection, String filePath) {
        mMediaProjection = mediaProjection;
        mFilePath = filePath;

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The scale is never above 1, so only large screens shrink; e.g. 1080x1920 gives about
        // 0.667 and a 720x1280 video.
        float scale = Math.min(1f, (float) MAX_SIZE / Math.min(width, height));
        // 编码器要求宽高为偶数
        mWidth = ((int) (width * scale)) & ~1;
        mHeight = ((int) (height * scale)) & ~1;
        mDpi = dm.densityDpi;
    }

    /**
     * 结束录制
     */
    public void quit() {
        mQuit.set(true);
    }

    public void run() {
        try {
            // This must come first because it creates mSurface, which the virtual display draws
            // into.
            prepareEncoder();
            mMuxer = new MediaMuxer(mFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSurface, null, null);
            LogPlus.i(TAG, "开始录制 " + mWidth + "x" + mHeight + " -> " + mFilePath);
            recordVirtualDisplay();
        } catch (IOException e) {
            // release() in the finally block runs before this unchecked exception leaves run().
            throw new RuntimeException(e);
        } finally {
            release();
        }
    }

    private void prepareEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mEncoder.createInputSurface();
        mEncoder.start();
    }

    private void recordVirtualDisplay() {
        while (!mQuit.get()) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            // The format is reported once before the first data. It becomes the only track and
            // starts the muxer; a second report throws because a started muxer takes no new
            // tracks.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new IllegalStateException("output format changed twice");
                }
                mVideoTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
            } else if (index >= 0) {
                writeSample(index);
                mEncoder.releaseOutputBuffer(index, false);
            }
        }
    }

    private void writeSample(int index) {
        ByteBuffer encodedData = mEncoder.getOutputBuffer(index);
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // 配置数据已在输出格式里，不单独写入
            mBufferInfo.size = 0;
        }
        if (mBufferInfo.size == 0 || encodedData == null || !mMuxerStarted) {
            return;
        }
        // Limits the buffer to the valid bytes, e.g. offset 0 and size 4096 give position 0 and
        // limit 4096.
        encodedData.position(mBufferInfo.offset);
        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
        mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
    }

    private void release() {
        // The display is released first so nothing more is drawn into the surface while the
        // encoder stops.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mEncoder != null) {
            try {
                // A failed stop() is only logged, so the encoder is still released.
                mEncoder.stop();
            } catch (IllegalStateException e) {
                LogPlus.e("停止编码器失败", e);
            }
            mEncoder.release();
            mEncoder = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mMuxer != null) {
            try {
                // A muxer that never started, e.g. when quit() came before any format change, is
                // released without stop(), which would fail.
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (IllegalStateException e) {
                LogPlus.e("停止写文件失败", e);
            }
            mMuxer.release();
            mMuxer = null;
            mMuxerStarted = false;
        }
        LogPlus.i(TAG, "录制结束 " + mFilePath);
    }
}
