/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.api.HuaweiApiAvailability. There is no HMS to install
 * or update here, so no connection error can be resolved by the user.
 */
package com.huawei.hms.api;

import android.app.Activity;

public final class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * Does nothing: no resolution screen exists.
     */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
