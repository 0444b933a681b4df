/*
 * Stand-in for OkGo 3's com.lzy.okgo.request.PostRequest: a synchronous POST through OkHttp. The
 * params go as multipart/form-data when they hold a file, otherwise as form-urlencoded.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest<T> {

    private final String mUrl;
    private HttpHeaders mHeaders;
    private HttpParams mParams;

    public PostRequest(String url) {
        mUrl = url;
    }

    /**
     * null means no extra headers.
     */
    public PostRequest<T> headers(HttpHeaders headers) {
        // A second call replaces the headers given before, while OkGo merges each call's headers
        // into those the request already holds.
        mHeaders = headers;
        return this;
    }

    /**
     * null means an empty form.
     */
    public PostRequest<T> params(HttpParams params) {
        // A second call replaces the params given before, while OkGo adds each call's params to
        // those the request already holds.
        mParams = params;
        return this;
    }

    /**
     * Runs on the calling thread; the caller closes the response.
     */
    public Response execute() throws IOException {
        Request.Builder builder = new Request.Builder().url(mUrl).post(buildBody());
        if (mHeaders != null) {
            for (Map.Entry<String, String> entry : mHeaders.headersMap.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
    }

    private RequestBody buildBody() {
        if (mParams != null && !mParams.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : mParams.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : mParams.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(guessMediaType(file), file));
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, List<String>> entry : mParams.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
        }
        return form.build();
    }

    private static MediaType guessMediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
