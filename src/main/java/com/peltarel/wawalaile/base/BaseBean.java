/*
 * Plain holder for a numeric result code and a message string, with no behavior.
 */
package com.peltarel.wawalaile.base;

public class BaseBean {
    public int code;
    public String msg;
}
