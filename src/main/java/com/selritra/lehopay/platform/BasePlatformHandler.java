/*
 * Abstract base that stores the platform config and supplies defaults for the PlatformHandler
 * hooks: the client counts as installed, handlers may be cached, and the start, completion, error,
 * activity-result and destroy hooks do nothing until a subclass overrides them.
 */
package com.selritra.lehopay.platform;

import android.content.Context;
import android.content.Intent;

import com.selritra.lehopay.config.PayPlatformConfigs;
import com.selritra.lehopay.exception.PayException;

import java.util.Map;

public abstract class BasePlatformHandler implements PlatformHandler {

    /**
     * Set once in the constructor; subclasses read it through getPlatformConfig or keep their own
     * cast copy.
     */
    private PayPlatformConfigs.PlatformConfig config;

    public BasePlatformHandler(PayPlatformConfigs.PlatformConfig platformConfig) {
        config = platformConfig;
    }

    public PayPlatformConfigs.PlatformConfig getPlatformConfig() {
        return config;
    }

    @Override
    public boolean checkInstalled(Context context) {
        return true;
    }

    @Override
    public boolean canCache() {
        return true;
    }

    @Override
    public void onPayStart() {
    }

    @Override
    public void onPayCompleted(Map<String, String> result, String data) {
    }

    @Override
    public void onPayError(PayException error) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Not part of PlatformHandler. The Huawei and WeChat handlers override it to release their SDK
     * state and call super first.
     */
    public void onDestroy() {
    }
}
