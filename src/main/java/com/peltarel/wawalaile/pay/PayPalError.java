/*
 * Exception tagged with a Kind, so callbacks can branch on cancel, invalid input or unknown
 * failure. The second constructor keeps the cause.
 */
package com.peltarel.wawalaile.pay;

/**
 * PayPal支付错误
 */
public class PayPalError extends Exception {

    public enum Kind {
        CANCEL,         // 用户取消或没有支付结果
        INVALID,        // 订单或配置参数有误
        UNKNOWN,
    }

    public final Kind kind;

    public PayPalError(Kind kind) {
        this.kind = kind;
    }

    public PayPalError(Kind kind, Throwable throwable) {
        super(throwable);
        this.kind = kind;
    }
}
