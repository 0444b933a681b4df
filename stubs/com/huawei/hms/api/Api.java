/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.api.Api (HMS SDK, not served here): names an API a
 * HuaweiApiClient is built for.
 */
package com.huawei.hms.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
