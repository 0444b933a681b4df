/*
 * Signal-only callback with no arguments and no return value.
 */
package com.peltarel.wawalaile.mine.interfaces;

/**
 * 娃娃兑换礼物成功
 */
public interface ExchangeScuessListener {
    void ExchangeScuess();
}
