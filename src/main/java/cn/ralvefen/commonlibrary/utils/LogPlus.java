package cn.ralvefen.commonlibrary.utils;

import android.util.Log;

/**
 * 日志工具
 * <p>
 * 默认tag为调用者的类名,内容前加上调用位置(文件:行号),可点击跳转;过长的内容分段打印
 *
 */
public class LogPlus {
    private static final int MAX_LENGTH = 3000;    //logcat单条日志的长度限制

    private LogPlus() {
    }

    public static void d(String msg) {
        log(Log.DEBUG, null, msg, null);
    }

    public static void i(String msg) {
        log(Log.INFO, null, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String msg) {
        log(Log.WARN, null, msg, null);
    }

    public static void e(String msg) {
        log(Log.ERROR, null, msg, null);
    }

    public static void e(String msg, Throwable tr) {
        log(Log.ERROR, null, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        StackTraceElement caller = getCaller();
        if (tag == null) {
            tag = caller != null ? getSimpleName(caller.getClassName()) : "LogPlus";
        }
        String location = caller != null ? "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " : "";
        String text = location + msg;
        if (tr != null) {
            text = text + "\n" + Log.getStackTraceString(tr);
        }

        // 分段打印
        int length = text.length();
        for (int start = 0; start < length; start += MAX_LENGTH) {
            Log.println(priority, tag, text.substring(start, Math.min(length, start + MAX_LENGTH)));
        }
        if (length == 0) {
            Log.println(priority, tag, text);
        }
    }

    // 第一个不是LogPlus的栈帧就是调用者
    private static StackTraceElement getCaller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String name = LogPlus.class.getName();
        for (StackTraceElement element : trace) {
            if (!name.equals(element.getClassName())) {
                return element;
            }
        }
        return null;
    }

    private static String getSimpleName(String className) {
        String name = className.substring(className.lastIndexOf('.') + 1);
        int index = name.indexOf('$');         //匿名内部类取外部类名
        return index > 0 ? name.substring(0, index) : name;
    }
}
