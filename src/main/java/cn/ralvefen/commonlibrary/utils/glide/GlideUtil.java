package cn.ralvefen.commonlibrary.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import cn.ralvefen.commonlibrary.utils.glide.transform.CircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Glide(3.x)工具
 *
 */
public class GlideUtil {

    private GlideUtil() {
    }

    /**
     * 按宿主的类型取RequestManager,让请求跟随宿主的生命周期
     *
     * @param host support Fragment、android.app.Fragment、Activity、Context或View
     */
    public static RequestManager getRequestManager(Object host) {
        if (host instanceof Fragment) {
            return Glide.with((Fragment) host);
        } else if (host instanceof android.app.Fragment) {
            return Glide.with((android.app.Fragment) host);
        } else if (host instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) host);
        } else if (host instanceof Activity) {
            return Glide.with((Activity) host);
        } else if (host instanceof Context) {
            return Glide.with((Context) host);
        } else if (host instanceof View) {
            return Glide.with(((View) host).getContext());
        }
        throw new IllegalArgumentException("不支持的Glide宿主: " + host);
    }

    public static void loadImg(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 加载圆形图片(头像)
     */
    public static void loadCircleImg(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .transform(new CircleTransform(context))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 加载本地文件为圆形图片
     */
    public static void loadCircleImg(Context context, File file, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(file)
                .transform(new CircleTransform(context))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    // 已销毁的Activity不能再发起加载(Glide会抛异常)
    private static boolean isDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed();
            }
            return activity.isFinishing();
        }
        return false;
    }
}
