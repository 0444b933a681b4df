/*
 * Response shape for one audience member's profile: a result code, a message, and a data block
 * with identity, sex and three counters.
 */
package com.peltarel.wawalaile.home.bean;

public class AudienceDetailBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String user_id;
        public String user_nicename;
        public String avatar;
        public String sex; // 1男 2女
        public int total;  // 抓中数
        public int ztotal; // 赠送数
        public int gtotal; // 收到数
    }
}
