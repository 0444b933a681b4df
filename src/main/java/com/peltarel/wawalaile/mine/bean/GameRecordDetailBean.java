/*
 * Pairs a code and message with one record that has ctime, hid, img, name, room_id, success,
 * user_id and video strings.
 */
package com.peltarel.wawalaile.mine.bean;

public class GameRecordDetailBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String ctime;
        public String hid;
        public String img;
        public String name;
        public String room_id;
        public String success;
        public String user_id;
        public String video;
        /**
         * Starts false on every new instance, and nothing in this class ever sets it to true.
         */
        public boolean isLocalVideo = false;


    }
}
