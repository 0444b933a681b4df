/*
 * Pairs a code and message with one notice that has the same fields as a MessageCenterBean entry
 * except status_name.
 */
package com.peltarel.wawalaile.mine.bean;

public class MessageCentreDetailsBean {

    public int code;
    public String msg;
    public DataBean data;



    public static class DataBean {

        public String notice_id;
        public String user_id;
        public String title;
        public String desc;
        public String content;
        public String ctime;
        public String status;

    }
}
