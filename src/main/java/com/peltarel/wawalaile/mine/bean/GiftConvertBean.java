/*
 * Holds a code and a message string in a field named mgs, with no data part.
 */
package com.peltarel.wawalaile.mine.bean;

public class GiftConvertBean {

    public int code;
    public String mgs;

}
