/*
 * A single shared instance measures and clears Glide's image caches. The size is the recursive
 * byte total of the default disk cache folder under the app cache directory, formatted with two
 * decimals. Clearing splits the work by thread, because memory must be cleared on the main thread
 * and disk off it.
 */
package com.peltarel.wawalaile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide图片缓存的大小和清除
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil sInstance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return sInstance;
    }

    private GlideCacheUtil() {
    }

    /**
     * 磁盘缓存大小, 如 "1.25MB"
     */
    public String getCacheSize(Context context) {
        File dir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return formatSize(getFolderSize(dir));
    }

    /**
     * 清除磁盘缓存和内存缓存(在子线程调用)
     */
    public void clearImageAllCache(final Context context) {
        // On the main thread, memory is cleared here and disk on a new thread; on any other
        // thread, disk is cleared here and memory clearing is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }
    }

    private long getFolderSize(File file) {
        long size = 0;
        // listFiles() returns null for a missing folder, so an absent cache counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * For example, 500 gives "500B", 1536 gives "1.50KB" and 1310720 gives "1.25MB", rounding half
     * up.
     */
    private static String formatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
