/*
 * Builds display text by putting a Chinese label for the runtime and interface error codes before
 * the raw message, joined by a comma. HttpProtocol installs it when the caller passes no
 * translator.
 */
package cn.ralvefen.commonlibrary.http.exception;

import android.text.TextUtils;

import cn.ralvefen.commonlibrary.http.ApiConstants;

public class DefaultErrorTranslator implements ErrorTranslator {
    @Override
    public String translate(int code, String msg) {
        StringBuilder sb = new StringBuilder();
        String messagePrefix = null;

        switch (code) {
            case ApiConstants.ERROR_RUNTIME:
                messagePrefix = "运行时异常";
                break;
            case ApiConstants.ERROR_NETWORK:
                messagePrefix = "接口异常";
                break;
        }
        // Example: code -234 with msg "timeout" gives "接口异常,timeout", while code -3 with an empty
        // msg gives an empty string, never null.
        if (!TextUtils.isEmpty(messagePrefix)) {
            sb.append(messagePrefix);
        }

        if (!TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(messagePrefix))
                sb.append(",");
            sb.append(msg);
        }

        return sb.toString();
    }
}
