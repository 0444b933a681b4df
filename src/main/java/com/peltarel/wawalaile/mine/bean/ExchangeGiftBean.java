/*
 * Plain holder of four strings: a title, an image URL, numble and sysNumble.
 */
package com.peltarel.wawalaile.mine.bean;

public class ExchangeGiftBean {

    public String title;
    public String imgUrl;
    public String numble;
    public String sysNumble;

}
