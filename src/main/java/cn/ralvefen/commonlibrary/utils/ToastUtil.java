package cn.ralvefen.commonlibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toast工具
 * <p>
 * show:每次弹出新的Toast; showOne:只保留一个Toast,新的替换旧的,避免连续点击时Toast排队
 *
 */
public class ToastUtil {
    @SuppressLint("StaticFieldLeak")
    private static Toast sToast;

    private ToastUtil() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showOne(Context context, @StringRes int resId) {
        showOne(context, context.getString(resId));
    }

    public static void showOne(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
