/*
 * Plain price-and-cover record whose getters expose its two public fields through WawaDetailItem.
 */
package com.peltarel.wawalaile.game.bean;

import com.peltarel.wawalaile.game.bean.intfc.WawaDetailItem;

public class WawaDetailBean implements WawaDetailItem {
    public int price;
    public String cover;

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public String getCover() {
        return cover;
    }
}
