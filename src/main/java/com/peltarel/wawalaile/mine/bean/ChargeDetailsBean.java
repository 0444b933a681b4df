/*
 * Pairs a code and message with one record: id, user_id, money, coin, status, ctime, type, log and
 * oid, all kept as strings.
 */
package com.peltarel.wawalaile.mine.bean;

public class ChargeDetailsBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String id;
        public String user_id;
        public String money;
        public String coin;
        public String status;
        public String ctime;
        public String type;
        public String log;
        public String oid;

    }
}
