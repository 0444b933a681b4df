/*
 * Initializes Bugly crash reporting and tags reports with the channel, package name, version name,
 * device model and SDK level.
 */
package com.peltarel.wawalaile.utils.helper;

import android.content.Context;
import android.os.Build;

import com.peltarel.wawalaile.utils.CommonUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyWrapper {

    public static final boolean ENABLE = true;
    private static final boolean UPLOAD_IMMEDIATELY = true;

    public static void initCrashReport(Context context) {
        // UPLOAD_IMMEDIATELY is passed as the third init argument; the setters that follow only
        // attach metadata to reports.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", UPLOAD_IMMEDIATELY);
        CrashReport.setAppChannel(context, CommonUtil.getApplicationChannel(context));
        CrashReport.setAppPackage(context, context.getPackageName());
        CrashReport.setAppVersion(context, CommonUtil.getLocalVersionName(context));
        CrashReport.setBuglyDbName(Build.MODEL);
        CrashReport.setSdkExtraData(context,"sdkversion",String.valueOf(Build.VERSION.SDK_INT));
    }
}
