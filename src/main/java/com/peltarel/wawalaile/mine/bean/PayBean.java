/*
 * Pairs a code and message with a list of entries, each pairing a paytype string with an id.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class PayBean {

    public int code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String paytype;
        public String id;

    }
}
