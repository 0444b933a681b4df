/*
 * Pairs a code and message with data that is a single string rather than an object or a list.
 */
package com.peltarel.wawalaile.mine.bean;

public class GetFaqBean {

    public int code;
    public String msg;
    public String data;

}
