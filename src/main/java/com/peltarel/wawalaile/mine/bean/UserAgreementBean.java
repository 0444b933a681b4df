/*
 * Pairs a code and message with data that is a single string rather than an object.
 */
package com.peltarel.wawalaile.mine.bean;

public class UserAgreementBean {

    public int code;
    public String msg;
    public String data;
}
