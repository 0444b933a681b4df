/*
 * Starts or stops a frame animation held as a view background. It does nothing for null or for any
 * drawable that is not an AnimationDrawable.
 */
package com.peltarel.wawalaile.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * signature:帧动画工具类
 */
public class FrameAniUtil {

    /**
     * 帧动画开关
     *
     * @param background 帧动画的背景
     * @param isPlaying 是否播放动画
     */
    public static void switchAnime(Drawable background, boolean isPlaying) {
        if (background == null) {
            return;
        }

        if (background instanceof AnimationDrawable) {
            AnimationDrawable aniDrawable = (AnimationDrawable)background;
            if (isPlaying) {
                aniDrawable.start();
            } else {
                aniDrawable.stop();
                // Rewinds to the first frame after stopping, so the stopped view shows frame 0
                // rather than the frame where it halted.
                aniDrawable.selectDrawable(0);
            }
        }
    }
}
