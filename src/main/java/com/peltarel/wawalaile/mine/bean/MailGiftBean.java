/*
 * Pairs a code and message with data that is a single string.
 */
package com.peltarel.wawalaile.mine.bean;

public class MailGiftBean {

    public int code;
    public String msg;
    public String data;


}
