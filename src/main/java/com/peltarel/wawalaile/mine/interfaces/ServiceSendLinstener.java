/*
 * Passes only the chosen service's id string to the listener.
 */
package com.peltarel.wawalaile.mine.interfaces;

/**
 * 选中一项私人客服服务
 */
public interface ServiceSendLinstener {
    void sendService(String id);
}
