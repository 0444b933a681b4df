/*
 * Normalizes a stream address: null or empty input becomes an empty string, and anything else is
 * trimmed.
 */
package cn.ralvefen.liteavsdk;

import android.text.TextUtils;

/**
 * 直播地址整理: 空地址返回空串，其余去掉首尾空白
 */
public class LiveUrlWarpper {

    private LiveUrlWarpper() {
    }

    public static String wrapUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.trim();
    }
}
