/*
 * Stand-in for OkGo 3's com.lzy.okgo.convert.StringConvert: reads an OkHttp response body as text.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert {

    /**
     * Returns null when the response has no body; the caller still closes the response.
     */
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return body.string();
    }
}
