package cn.ralvefen.commonlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * 资源工具,使用前在Application里调用{@link #init(Context)}
 *
 */
public class ResUtil {
    private static Context sContext;

    private ResUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getString(@StringRes int resId, Object... args) {
        if (args == null || args.length == 0) {
            return sContext.getString(resId);
        }
        return sContext.getString(resId, args);
    }

    public static int getColor(Context context, @ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
