/*
 * Sizes a view to the display height minus the status bar and any listed dimension resources. It
 * does this by writing the view's layout height directly.
 */
package com.peltarel.wawalaile.utils.helper;

import android.content.res.Resources;
import android.support.annotation.DimenRes;
import android.view.View;
import android.view.ViewGroup;

import com.peltarel.wawalaile.utils.DeviceDimensionsHelper;

/**
 * 用于处理游戏视频的一些复杂计算
 */
public class GameVideoHelper {

    private static float statusBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimension(resourceId);
    }

    /**
     * 列出所有的排除出高度计算的dimen资源ID
     * 占用高度的要排除
     */
    public static void setGameLayoutHeight(View view, @DimenRes int... excludeDimenIds) {
        int displayHeight = DeviceDimensionsHelper.getDisplayHeight(view.getContext());
        Resources resources = view.getResources();
        // For example, a 1920 px display, a 72 px status bar and one excluded 100 px dimen leave
        // 1748 px. The float is truncated when cast to int.
        float fSrcHeight = displayHeight - statusBarHeight(resources);
        if (excludeDimenIds != null) {
            for (int dimenId : excludeDimenIds) {
                fSrcHeight -= resources.getDimension(dimenId);
            }
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) fSrcHeight;
    }
}
