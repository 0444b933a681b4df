package cn.ralvefen.commonlibrary.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用的时间格式(非线程安全,只在主线程使用)
 *
 */
public class TimeFormats {
    public static final DateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);    //2018-01-01 12:00
    public static final DateFormat DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);              //2018-01-01

    private TimeFormats() {
    }
}
