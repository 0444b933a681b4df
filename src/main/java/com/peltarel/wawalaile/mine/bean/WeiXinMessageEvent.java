/*
 * Read-only event object carrying only the WeChat pay result error code, which is set once at
 * construction.
 */
package com.peltarel.wawalaile.mine.bean;

/**
 * 微信支付结果事件(EventBus)
 */
public class WeiXinMessageEvent {

    private int errCode;

    public WeiXinMessageEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
