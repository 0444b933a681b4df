/*
 * Resolves app directories for pictures, caches and files. It prefers external storage when it is
 * mounted and falls back to internal storage, creating each directory on the way. It can
 * optionally drop a .nomedia marker so media scanners skip the folder. init must run before the
 * directory getters, which read the stored application context and package name. copyFile is a
 * separate byte-for-byte copy helper.
 */
package com.peltarel.wawalaile.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Described: 文件工具类
 **/

public class FileUtil {

    public static final String CACHE_VIDEO = "cache_video";
    public static final String TEMP_VIDEO = "temp_video";
    public static final String TEMP_BGM = "temp_bgm";

    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not keep an Activity alive.
     */
    private static Context sContext;
    /**
     * Used as the folder name under the public Pictures directory; it stays "wawaji" until init
     * replaces it with the package name.
     */
    private static String PK_NAME = "wawaji";

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        PK_NAME = context.getPackageName();
    }

    public static File getPictureDir() {
        Environment.getExternalStorageState();
        File dir;
        // With storage mounted this gives Pictures/<package name>; otherwise it gives <internal
        // cache>/pic, which is private to the app.
        if (FileUtil.isExternalStorageWritable()) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir = new File(pictures, PK_NAME);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            File cacheDir = sContext.getCacheDir();
            dir= new File(cacheDir,"pic");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }


    /**
     * 获取缓存目录
     *
     * @param fileType 文件的名称
     */
    public static File getExternalCacheDir(String fileType, boolean createNoMedia) {
        File dir = null;
        if (FileUtil.isExternalStorageWritable()) {
            // Returns null when storage is not writable or the platform reports no external cache
            // directory, so callers such as getCacheDir must handle null.
            File externalCacheDir = sContext.getExternalCacheDir();
            if (externalCacheDir != null) {
                dir = new File(sContext.getExternalCacheDir(), fileType);
            }
        }
        if (dir != null) {
            // The mkdirs result is ignored; an existing directory is fine, and the File is
            // returned even if creation failed.
            dir.mkdirs();
            if (createNoMedia) {
                initNoMedia(dir);
            }
        }
        return dir;
    }

    /**
     * 获取缓存目录
     *
     * @param fileType 文件的名称
     */
    public static File getInternalCacheDir(String fileType) {
        File dir = new File(sContext.getCacheDir(), fileType);
        dir.mkdirs();
        return dir;
    }

    /**
     * 获取文件目录
     *
     * @param fileType 文件的名称
     */
    public static File getExternalFileDir(String fileType, boolean createNoMedia) {
        File dir = null;
        if (FileUtil.isExternalStorageWritable()) {
            // getExternalFilesDir already names a fileType subdirectory of the app's external
            // files area. It can return null, which triggers the internal fallback in getFileDir.
            dir = sContext.getExternalFilesDir(fileType);
        }
        if (dir != null) {
            dir.mkdirs();
            if (createNoMedia) {
                initNoMedia(dir);
            }
        }
        return dir;
    }

    /**
     * 获取文件目录
     *
     * @param fileType 文件的名称
     */
    public static File getInternalFileDir(String fileType) {
        File dir = new File(sContext.getFilesDir(), fileType);
        dir.mkdirs();
        return dir;
    }


    /**
     * 获取缓存目录，优先是外部存储卡，其次是存内部
     *
     * @param fileType      文件的名称
     * @param createNoMedia 是否在文件夹里创建一个 .nomedia 文件，以标识此文件夹里的媒体文件不被扫描
     */
    public static File getCacheDir(String fileType, boolean createNoMedia) {

        File cache = getExternalCacheDir(fileType, createNoMedia);

        // Falls back to <internal cache>/fileType, which always resolves, so getCacheDir never
        // returns null.
        if (cache == null) {
            cache = getInternalCacheDir(fileType);
        }

        return cache;
    }

    /**
     * 获取文件目录，优先是外部存储卡，其次是存内部
     *
     * @param fileType      文件的名称
     * @param createNoMedia 是否在文件夹里创建一个 .nomedia 文件，以标识此文件夹里的媒体文件不被扫描
     */
    public static File getFileDir(String fileType, boolean createNoMedia) {
        File fileDir = getExternalFileDir(fileType, createNoMedia);
        // Same rule as getCacheDir: the external files directory first, then <internal
        // files>/fileType.
        if (fileDir == null) {
            fileDir = getInternalFileDir(fileType);
        }
        return fileDir;
    }

    /**
     * @param createNoMedia 是否在文件夹里创建一个 .nomedia 文件，以标识此文件夹里的媒体文件不被扫描
     */
    public void initDir(@NonNull File dir, boolean createNoMedia) {
        dir.mkdirs();
        if (createNoMedia) {
            initNoMedia(dir);
        }
    }

    /**
     * 在文件夹里创建一个 .nomedia 文件，以标识此文件夹里的媒体文件不被扫描
     */
    public static boolean initNoMedia(File folder) {
        File nomedia = new File(folder, ".nomedia");
        if (!nomedia.exists()) {
            try {
                // createNewFile's boolean result is ignored, so false comes back only when an
                // IOException is thrown; an existing marker counts as success.
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 查看外部存储器是否可写
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts as writable; read-only mounts are accepted only by
        // isExternalStorageReadable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 查看外部存储器是否可读
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites targetFile, since opening a FileOutputStream truncates it. It then copies in
     * 1024-byte chunks, writing only the len bytes each read returned, so the last partial chunk
     * is not padded.
     */
    public static void copyFile(File sourcefile, File targetFile) throws IOException {
        // 新建文件输入流并对它进行缓冲
        FileInputStream input = new FileInputStream(sourcefile);
        BufferedInputStream inbuff = new BufferedInputStream(input);

        // 新建文件输出流并对它进行缓冲
        FileOutputStream out = new FileOutputStream(targetFile);
        BufferedOutputStream outbuff = new BufferedOutputStream(out);

        // 缓冲数组
        byte[] b = new byte[1024];
        int len = 0;
        while ((len = inbuff.read(b)) != -1) {
            outbuff.write(b, 0, len);
        }
        // 关闭流
        inbuff.close();
        // Closing the buffered output flushes its remaining bytes to the file.
        outbuff.close();
    }
}
