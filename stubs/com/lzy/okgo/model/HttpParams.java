/*
 * Stand-in for OkGo 3's com.lzy.okgo.model.HttpParams: the text and file parameters of a request.
 * A request with files is sent as multipart/form-data, otherwise as form-urlencoded.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /**
     * Replaces the values under key unless isReplace[0] is false, in which case the value is
     * added. A null value is not sent.
     */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
        }
        if (value != null) {
            values.add(value);
        }
        if (values.isEmpty()) {
            urlParamsMap.remove(key);
        } else {
            urlParamsMap.put(key, values);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    /**
     * Replaces the file under key; a null file is not sent.
     */
    public void put(String key, File file) {
        if (key == null) {
            return;
        }
        fileParamsMap.remove(key);
        if (file != null) {
            List<File> files = new ArrayList<>();
            files.add(file);
            fileParamsMap.put(key, files);
        }
    }

    /**
     * k=v pairs joined with "&", files by path; used for logging.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(value);
            }
        }
        for (Map.Entry<String, List<File>> entry : fileParamsMap.entrySet()) {
            for (File file : entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(file.getAbsolutePath());
            }
        }
        return sb.toString();
    }
}
