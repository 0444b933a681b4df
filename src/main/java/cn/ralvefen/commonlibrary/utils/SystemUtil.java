package cn.ralvefen.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息工具
 *
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * 当前应用的版本名,获取失败返回""
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
