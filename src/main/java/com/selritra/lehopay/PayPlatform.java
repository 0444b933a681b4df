/*
 * The payment platforms Lehopay can route to, each with a name string.
 */
package com.selritra.lehopay;

public enum PayPlatform {

    ALIPAY("ALIPAY"),
    HUAWEI_PAY("HUAWEI_PAY"),
    WECHAT_PAY("WECHAT_PAY");

    String payPlatform;

    PayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    /**
     * Matches names ignoring case, e.g. "wechat_pay" gives WECHAT_PAY; a null or unknown name
     * gives null.
     */
    public static PayPlatform convert(String platform) {
        return ALIPAY.payPlatform.equalsIgnoreCase(platform) ? ALIPAY :
                WECHAT_PAY.payPlatform.equalsIgnoreCase(platform) ? WECHAT_PAY :
                        HUAWEI_PAY.payPlatform.equalsIgnoreCase(platform) ? HUAWEI_PAY : null;
    }
}
