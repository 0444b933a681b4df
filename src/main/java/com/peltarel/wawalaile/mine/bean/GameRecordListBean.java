/*
 * Pairs a code and message with a list of records that carry GameRecordDetailBean's record fields
 * minus video and isLocalVideo.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class GameRecordListBean {

    public int code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String ctime;
        public String name;
        public String user_id;
        public String img;
        public String success;
        public String hid;
        public String room_id;
    }
}
