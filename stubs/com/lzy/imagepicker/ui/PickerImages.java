// Part of the stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker): image file helpers shared by
// ImageGridActivity and ImagePreviewDelActivity (sampled decoding, EXIF rotation, centre crop,
// copying content Uris into the cache dir, and an asynchronous ImageView loader).
package com.lzy.imagepicker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class PickerImages {

    private PickerImages() {
    }

    /** The picker's own folder in the cache dir (photos taken, crops, copies of content Uris). */
    static File pickerDir(Context context) {
        File dir = new File(context.getCacheDir(), "imagepicker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static File newFile(Context context, String prefix) {
        return new File(pickerDir(context), prefix + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
    }

    static boolean readable(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.canRead() && f.length() > 0;
    }

    /** Copies a content Uri into a new cache file; returns null when nothing could be read. */
    static File copyToCache(Context context, Uri uri, String prefix) {
        File out = newFile(context, prefix);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[16 * 1024];
            int n;
            long total = 0;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
                total += n;
            }
            os.close();
            os = null;
            if (total == 0) {
                out.delete();
                return null;
            }
            return out;
        } catch (IOException | RuntimeException e) {
            out.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    static void writeJpeg(Bitmap bitmap, File out, int quality) throws IOException {
        FileOutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("could not write " + out);
            }
        } finally {
            os.close();
        }
    }

    /** Degrees the image at path must be turned clockwise to stand upright (from its EXIF data). */
    static int exifRotation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the file at path, upright, with the largest power-of-two sample size that keeps it at
     * least reqWidth x reqHeight (or as big as it is). Returns null when it can't be decoded.
     */
    static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int rotation = exifRotation(path);
        int w = rotation % 180 == 0 ? opts.outWidth : opts.outHeight;
        int h = rotation % 180 == 0 ? opts.outHeight : opts.outWidth;
        int sample = 1;
        while (w / (sample * 2) >= reqWidth && h / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return rotate(bitmap, rotation);
    }

    /** Like decodeSampled, from a content Uri (without EXIF rotation). */
    static Bitmap decodeSampled(Context context, Uri uri, int reqWidth, int reqHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, opts);
            closeQuietly(in);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, decode);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Crops the middle of the image at path to the outWidth:outHeight shape, scales it down to at most
     * outWidth x outHeight and writes it as a JPEG file in the picker's folder.
     */
    static File cropCenter(Context context, String path, int outWidth, int outHeight) throws IOException {
        Bitmap src = decodeSampled(path, outWidth, outHeight);
        if (src == null) {
            throw new IOException("cannot decode " + path);
        }
        int bw = src.getWidth();
        int bh = src.getHeight();
        float aspect = outWidth / (float) outHeight;
        int cw = bw;
        int ch = bh;
        if (bw / (float) bh > aspect) {
            cw = Math.max(1, Math.round(bh * aspect));
        } else {
            ch = Math.max(1, Math.round(bw / aspect));
        }
        float scale = Math.min(1f, outWidth / (float) cw);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(src, (bw - cw) / 2, (bh - ch) / 2, cw, ch, m, true);
        File out = newFile(context, "CROP_");
        try {
            writeJpeg(cropped, out, 90);
        } finally {
            if (cropped != src) {
                cropped.recycle();
            }
            src.recycle();
        }
        return out;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /** Loads sampled images into ImageViews off the main thread, with a small memory cache. */
    static final class Loader {

        private final Context mContext;
        private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private final LruCache<String, Bitmap> mCache;

        Loader(Context context, int cacheBytes) {
            mContext = context.getApplicationContext();
            mCache = new LruCache<String, Bitmap>(cacheBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        /** Shows the image at path (or, when the file can't be read, at uri) in view, at about size x size px. */
        void load(final ImageView view, final String path, final Uri uri, final int size) {
            final String key = path + "@" + size;
            view.setTag(key);
            Bitmap cached = mCache.get(key);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
            view.setImageDrawable(null);
            if (mExecutor.isShutdown()) {
                return;
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap decoded = null;
                    if (readable(path)) {
                        decoded = decodeSampled(path, size, size);
                    } else if (uri != null) {
                        decoded = decodeSampled(mContext, uri, size, size);
                    }
                    final Bitmap bitmap = decoded;
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                mCache.put(key, bitmap);
                            }
                            if (key.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }

        void shutdown() {
            mExecutor.shutdownNow();
            mCache.evictAll();
        }
    }
}
