/*
 * Auto-scrolls a RecyclerView as a marquee by posting a runnable every 16 ms that scrolls a fixed
 * step and reposts itself while the view is flagged running. Touching pauses the loop and lifting
 * the finger resumes it, provided start has been called before.
 */
package com.peltarel.wawalaile.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.peltarel.wawalaile.utils.DeviceDimensionsHelper;

import java.lang.ref.WeakReference;

/**
 * 跑马灯View
 */
public class MarqueeRecyclerView extends RecyclerView {

    /**
     * Delay between steps, about one frame at 60 Hz.
     */
    private static final long TIME_AUTO_POLL = 16;

    AutoPollTask autoPollTask;
    private boolean running;//正在运行
    private boolean canRun;//可以运行

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The step is display width / 750 in integer pixels: 1080 gives 1, 1500 gives 2, and 720
        // gives 0, which AutoPollTask raises to 1.
        autoPollTask = new AutoPollTask(this, DeviceDimensionsHelper.getDisplayWidth(context) / 750);//运行的距离
    }

    public void start() {
        // Stopping first removes any pending post, so only one scroll loop runs.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogPlus.e("离开");
        super.onDetachedFromWindow();
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pauses while the finger is down so auto-scrolling does not fight the user's
                // drag.
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // canRun is set only by start, so a list that was never started does not begin
                // scrolling on touch.
                if (canRun) {
                    start();
                }
                break;
        }

        // super still handles the gesture, so manual scrolling keeps working.
        return super.onTouchEvent(e);
    }


    private static class AutoPollTask implements Runnable {
        /**
         * The weak reference keeps a still-queued task from holding a discarded view alive.
         */
        private final WeakReference<MarqueeRecyclerView> mReference;
        private final int mPerDimen;

        public AutoPollTask(MarqueeRecyclerView reference, int perDimen) {
            mReference = new WeakReference<MarqueeRecyclerView>(reference);
            this.mPerDimen = perDimen <= 0 ? 1 : perDimen;
        }

        @Override
        public void run() {
            MarqueeRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // Scrolls both axes by the same step; RecyclerView applies only the axis its
                // layout manager can scroll.
                recyclerView.scrollBy(mPerDimen, mPerDimen);
                // Reposting itself keeps the loop going; once running or canRun is false, the
                // chain ends.
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
            }
        }
    }
}
