/*
 * Banner image loader: the path object is cast to a String, set on the view as a URI, then loaded
 * again through GlideUtil into the same ImageView.
 */
package com.peltarel.wawalaile.mine.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Uri uri = Uri.parse((String) path);
        imageView.setImageURI(uri);

        GlideUtil.loadImg(context, (String) path, imageView);

    }
}
