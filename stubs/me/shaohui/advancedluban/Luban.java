// Stand-in for me.shaohui.advancedluban.Luban (AdvancedLuban 1.3.x): compresses images into JPEG files
// in the context's cache dir, on a background thread, with the listener called on the main thread.
// CUSTOM_GEAR: JPEG quality is lowered, then the image scaled down, until each file is at most
// setMaxSize KB. Any other gear: the long side is brought down to 1280 px and, with setMaxSize, the size
// capped the same way.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compression runs in a set order: launch calls onStart on the main thread (at once if already
 * there), then one background thread compresses each file in list order and posts the whole output
 * list to onSuccess, or the first Throwable to onError, leaving no partial list. Each image is
 * decoded with a power-of-two sample size, scaled so its long side is at most 2560 px for
 * CUSTOM_GEAR or 1280 px otherwise, and turned upright from its EXIF tag. Images with alpha are
 * drawn on white. The JPEG quality then drops by 10 down to 30, and after that the image shrinks
 * by 0.8, until the file fits setMaxSize. Files land in the cache's luban folder.
 */
public final class Luban {

    public static final int CUSTOM_GEAR = 4;

    /** Long side the custom gear decodes at most (bigger images are sampled down first). */
    private static final int CUSTOM_MAX_SIDE = 2560;
    private static final int DEFAULT_MAX_SIDE = 1280;
    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 30;
    private static final int QUALITY_STEP = 10;
    private static final float SCALE_STEP = 0.8f;
    private static final int MIN_SIDE = 100;

    private final Context mContext;
    private final List<File> mFiles;
    private int mGear;
    private int mMaxSizeKb;

    private Luban(Context context, List<File> files) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFiles = files == null ? new ArrayList<File>() : new ArrayList<>(files);
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    /** Largest size of each compressed file, in KB (0: no limit). */
    public Luban setMaxSize(int maxSizeKb) {
        mMaxSizeKb = maxSizeKb;
        return this;
    }

    public void launch(final OnMultiCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onStart();
            } else {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> out = new ArrayList<>();
                    for (int i = 0; i < mFiles.size(); i++) {
                        out.add(compressOne(mFiles.get(i), i));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(out);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "luban-compress").start();
    }

    private File compressOne(File source, int index) throws IOException {
        String path = source.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int maxSide = mGear == CUSTOM_GEAR ? CUSTOM_MAX_SIDE : DEFAULT_MAX_SIDE;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide * 2) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }

        // upright (JPEG output drops EXIF) and no longer than maxSide
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int rotation = exifRotation(path);
        if (scale < 1f || rotation != 0) {
            bitmap = transform(bitmap, scale, rotation);
        }

        if (bitmap.hasAlpha()) {
            bitmap = onWhite(bitmap); // JPEG has no alpha: transparent parts would turn black
        }

        long maxBytes = mMaxSizeKb > 0 ? mMaxSizeKb * 1024L : Long.MAX_VALUE;
        int quality = mMaxSizeKb > 0 ? START_QUALITY : 80;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (true) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= maxBytes) {
                break;
            }
            if (quality - QUALITY_STEP >= MIN_QUALITY) {
                quality -= QUALITY_STEP;
            } else if (Math.max(bitmap.getWidth(), bitmap.getHeight()) * SCALE_STEP >= MIN_SIDE) {
                bitmap = transform(bitmap, SCALE_STEP, 0);
                quality = START_QUALITY;
            } else {
                break; // as small as it sensibly gets
            }
        }
        bitmap.recycle();

        File dir = new File(mContext.getCacheDir(), "luban");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream os = new FileOutputStream(out);
        try {
            bytes.writeTo(os);
        } finally {
            os.close();
        }
        return out;
    }

    private static Bitmap transform(Bitmap bitmap, float scale, int rotation) {
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static Bitmap onWhite(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return result;
    }

    private static int exifRotation(String path) {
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
}
