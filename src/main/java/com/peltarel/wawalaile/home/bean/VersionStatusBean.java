/*
 * Response bean with only a status code and a message and no data field.
 */
package com.peltarel.wawalaile.home.bean;

public class VersionStatusBean {

    public int code;
    public String msg;
}
