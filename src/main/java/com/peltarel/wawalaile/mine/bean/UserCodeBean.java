/*
 * Pairs a code and message with data carrying notice, btn_text, num, str and loginbonus strings.
 */
package com.peltarel.wawalaile.mine.bean;

public class UserCodeBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String notice;
        public String btn_text;
        public String num;
        public String str;

        public String loginbonus;
    }
}
