/*
 * Pairs a code and message with one record that has status, is_receive, gift, count, express and
 * msg strings and a nested source object giving user_nicename, uid and avatar_thumb.
 */
package com.peltarel.wawalaile.mine.bean;

public class MyChildDetailBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String old_id;
        public String remarks;
        public String express;
        public String ctime;
        /**
         * A string here, while MyChildItemBean keeps is_receive as an int.
         */
        public String is_receive;
        public String status;
        public String giftname;
        public String gifticon;
        public String ex_num;
        public String nums;
        public String msg;
        public String id;
        public SourceBean source;


        public static class SourceBean {

            public String user_nicename;
            public String uid;
            public String avatar_thumb;

        }
    }
}
