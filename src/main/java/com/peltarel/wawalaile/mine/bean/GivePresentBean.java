/*
 * Holds a code typed as a string, not an int, plus a message and a list of money, coins, msg and
 * url entries.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class GivePresentBean {

    public String code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String money;
        public String coins;
        public String msg;
        public String url;

    }
}
