/*
 * Row quantity callbacks: each passes the needcoin value and the tapped icon.
 */
package com.peltarel.wawalaile.mine.interfaces;

import android.widget.ImageView;

/**
 * 弹窗列表里娃娃数量的加减
 */
public interface ChangeCoinListener {
    void subtract(int needcoin, ImageView subtract);

    void add(int needcoin, ImageView add);
}
