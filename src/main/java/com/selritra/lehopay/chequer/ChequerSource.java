/*
 * Carries one payment result through the chequer stream: the platform it came from, its result map
 * and a data string.
 */
package com.selritra.lehopay.chequer;

import com.selritra.lehopay.PayPlatform;

import java.util.Map;

public class ChequerSource {

    private PayPlatform platform;
    private Map<String, String> result;
    private String data;

    /**
     * Stores the references as given, without copying or null checks.
     */
    public ChequerSource(PayPlatform platform, Map<String, String> result, String data) {
        this.platform = platform;
        this.result = result;
        this.data = data;
    }

    public PayPlatform getPlatform() {
        return platform;
    }

    public Map<String, String> getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
