/*
 * Collects payment request fields as string key/value pairs in a chainable builder and can render
 * them as an ampersand-joined query string. Handlers either read single fields by key or take the
 * whole map.
 */
package com.selritra.lehopay.content;

import java.util.HashMap;
import java.util.Map;

public final class PayParams {

    private Map<String, String> params = new HashMap<>();

    public static PayParams create() {
        return new PayParams();
    }

    public PayParams add(String key, Object value) {
        // String.valueOf stores a null value as the text "null" and any other object as its
        // toString form.
        return add(key, String.valueOf(value));
    }

    public PayParams add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PayParams add(Map<? extends String, ? extends String> items) {
        params.putAll(items);
        return this;
    }

    public String get(String key) {
        return params.get(key);
    }

    public String toUrlParams() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append("&")
                    .append(entry.getKey())
                    .append("=")
                    .append(entry.getValue());
        }
        // Each pair was prefixed with "&", so dropping the first character leaves e.g. "a=1&b=2".
        // HashMap iteration order is unspecified, so the order of pairs can vary.
        return builder.length() > 0 ? builder.deleteCharAt(0).toString() : "";
    }

    public boolean check() {
        // Only tests that at least one field exists, not that the fields a given platform reads
        // are present.
        return params.size() > 0;
    }

    @Override
    public String toString() {
        return toUrlParams();
    }

    public Map<String, String> getParams() {
        // Returns the live backing map, so changes the caller makes to it alter this object.
        return params;
    }
}
