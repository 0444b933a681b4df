/*
 * Pairs a code and message with a list of items that have w_id, ctime, gift, needcoin, video and
 * status strings and an int is_receive.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class MyChildItemBean {

    public int code;
    public String msg;
    public List<DataBean> data;



    public static class DataBean {

        public String w_id;
        public String ctime;
        public String giftname;
        public String gifticon;
        public String needcoin;
        public String video;
        public String status;
        public int is_receive;

    }
}
