/*
 * Keeps one shared, process-wide config object for each payment platform, and lets the app fill in
 * credentials before paying. A static initialiser maps each PayPlatform constant to a new config
 * instance and wraps the map read-only. As a result, getConfig always returns the same object for
 * a platform, and the static setters change that object in place. Handlers get these objects and
 * call isConfigured to check that every required field is non-empty. The WeChat and Huawei checks
 * depend on their setters having run first, while the Alipay entry reports configured
 * unconditionally.
 */
package com.selritra.lehopay.config;

import android.text.TextUtils;

import com.selritra.lehopay.PayPlatform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PayPlatformConfigs {

    private PayPlatformConfigs() {
        throw new AssertionError("no instance!");
    }

    /**
     * The map is read-only, so entries cannot be added or replaced, but the config objects inside
     * stay mutable through their public fields.
     */
    private static final Map<PayPlatform, PlatformConfig> mConfigs;

    static {
        Map<PayPlatform, PlatformConfig> configs = new HashMap<>();
        configs.put(PayPlatform.WECHAT_PAY, new WeChatPay());
        configs.put(PayPlatform.ALIPAY, new Alipay());
        configs.put(PayPlatform.HUAWEI_PAY, new HuaweiPay());
        mConfigs = Collections.unmodifiableMap(configs);
    }

    public interface PlatformConfig {
        public PayPlatform getPayPlatform();

        public boolean isConfigured();
    }

    /**
     * Returns null for any platform not registered in the static block, including a null argument.
     */
    public static PlatformConfig getConfig(PayPlatform payPlatform) {
        return mConfigs.get(payPlatform);
    }

    /**
     * Writes straight into the shared WeChatPay instance, so every holder of that object sees the
     * new values. The cast holds because the static block maps WECHAT_PAY to a WeChatPay.
     */
    public static void setWeChatPay(String appId, String appSecret, String partnerId) {
        WeChatPay weChatConfig = (WeChatPay) getConfig(PayPlatform.WECHAT_PAY);
        weChatConfig.appId = appId;
        weChatConfig.appSecret = appSecret;
        weChatConfig.partnerId = partnerId;
    }

    public static void setAlipay() {

    }

    /**
     * Makes the same in-place update on the HuaweiPay entry; all four values must be non-empty for
     * its isConfigured to pass.
     */
    public static void setHuaweiPay(String appId, String cpId, String publicKey, String privateKey) {
        HuaweiPay huaweiPay = (HuaweiPay) getConfig(PayPlatform.HUAWEI_PAY);
        huaweiPay.appId = appId;
        huaweiPay.cpId = cpId;
        huaweiPay.publicKey = publicKey;
        huaweiPay.privateKey = privateKey;
    }

    public static final class WeChatPay implements PlatformConfig {

        public String appId;

        public String appSecret;

        public String partnerId;

        public WeChatPay() { }

        public WeChatPay(String appId, String appSecret, String partnerId) {
            this.appId = appId;
            this.appSecret = appSecret;
            this.partnerId = partnerId;
        }

        public WeChatPay(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getPartnerId() {
            return partnerId;
        }

        @Override
        public PayPlatform getPayPlatform() {
            return PayPlatform.WECHAT_PAY;
        }

        @Override
        public boolean isConfigured() {
            // TextUtils.isEmpty treats both null and "" as empty, so a WeChatPay built with the
            // two-argument constructor stays unconfigured until partnerId is set.
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(partnerId);
        }
    }

    public static final class Alipay implements PlatformConfig {
        @Override
        public PayPlatform getPayPlatform() {
            return PayPlatform.ALIPAY;
        }

        @Override
        public boolean isConfigured() {
            return true;
        }
    }

    public static final class HuaweiPay implements PlatformConfig {

        public String appId;
        public String cpId;
        public String publicKey;
        public String privateKey;

        @Override
        public PayPlatform getPayPlatform() {
            return PayPlatform.HUAWEI_PAY;
        }

        @Override
        public boolean isConfigured() {
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(privateKey);
        }
    }

    
}
