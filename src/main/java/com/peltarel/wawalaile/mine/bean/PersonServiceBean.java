/*
 * Pairs a code and message with a list of entries that have id, coin and content strings.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class PersonServiceBean {

    public int code;
    public String msg;
    public List<DataBean> data;



    public static class DataBean {

        public String id;
        public String coin;
        public String content;

    }
}
