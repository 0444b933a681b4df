/*
 * Response bean whose string data acts as an on/off switch flag.
 */
package com.peltarel.wawalaile.home.bean;

public class ServiceSwitchBean {

    public int code;
    public String msg;
    public String data; // "1" 开启客服
}
