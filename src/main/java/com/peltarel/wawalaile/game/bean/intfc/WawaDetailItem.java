/*
 * Read-only view of an item's integer price and its cover string.
 */
package com.peltarel.wawalaile.game.bean.intfc;

public interface WawaDetailItem {

    int getPrice();

    String getCover();
}
