/*
 * Pairs a code and message with data carrying a content string and a pic string.
 */
package com.peltarel.wawalaile.mine.bean;

public class KnowBean {

    public int code;
    public DataBean data;
    public String msg;


    public static class DataBean {

        public String content;
        public String pic;

    }
}
