/*
 * Response bean with a status code, a message and one string payload.
 */
package com.peltarel.wawalaile.home.bean;

public class GameVideoBean {

    public int code;
    public String msg;
    public String data; // 视频地址
}
