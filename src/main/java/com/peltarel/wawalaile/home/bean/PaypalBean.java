/*
 * Response bean whose data holds an order id and an amount, both as strings.
 */
package com.peltarel.wawalaile.home.bean;

public class PaypalBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String oid;
        public String money;

    }
}
