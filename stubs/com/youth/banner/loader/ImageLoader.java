// Stand-in for com.youth.banner.loader.ImageLoader (youth Banner 1.4.x):
// the app's hook that puts one banner item's image into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows {@code path} (one element of the list given to Banner.update) in {@code imageView}. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
