/*
 * Carries no data: the caller only signals that the exchange has completed.
 */
package com.peltarel.wawalaile.mine.interfaces;

/**
 * 娃娃兑换金币成功
 */
public interface ExchangeCoinSucessListener {
    void exchangeCoinSucess();
}
