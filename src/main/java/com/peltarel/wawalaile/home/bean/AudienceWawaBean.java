/*
 * Response bean with a status code, a message and a list of gift records, each carrying name,
 * icon, time, a received flag and a video.
 */
package com.peltarel.wawalaile.home.bean;

import java.util.List;

public class AudienceWawaBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String giftname;
        public long ctime; // 秒
        public String gifticon;
        public int is_receive; // 1 收到的赠送
        public String video;
    }
}
