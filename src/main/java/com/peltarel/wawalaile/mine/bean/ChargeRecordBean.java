/*
 * Pairs a code and message with a list of records that have the same string fields as
 * ChargeDetailsBean's single record: id, user_id, money, coin, status, ctime, type, log and oid.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class ChargeRecordBean {

    public int code;
    public String msg;
    public List<DataBean> data;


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
