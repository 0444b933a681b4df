/*
 * Pairs a code and message with a list of notices, each with notice_id, user_id, title, desc,
 * content, ctime, status and status_name strings.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class MessageCenterBean {

    public int code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String notice_id;
        public String user_id;
        public String title;
        public String desc;
        public String content;
        public String ctime;
        public String status;
        public String status_name;

    }
}
