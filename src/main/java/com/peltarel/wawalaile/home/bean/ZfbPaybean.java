/*
 * Response bean whose data holds a payment code string and an order id.
 */
package com.peltarel.wawalaile.home.bean;

public class ZfbPaybean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String paycode;
        public String oid;

    }
}
