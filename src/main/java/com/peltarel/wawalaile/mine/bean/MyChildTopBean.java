/*
 * Pairs a code and message with one record of three total strings, plus avatar, user_nicename,
 * user_id and sex.
 */
package com.peltarel.wawalaile.mine.bean;

public class MyChildTopBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String ztotal;
        public String total;
        public String avatar;
        public String user_nicename;
        public String gtotal;
        public String user_id;
        public String sex;

    }
}
