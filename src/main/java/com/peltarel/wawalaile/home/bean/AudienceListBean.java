/*
 * Response shape for an audience list: a result code, a message, a total count, and one entry per
 * user with a timestamp and a video value.
 */
package com.peltarel.wawalaile.home.bean;

import java.util.List;

public class AudienceListBean {

    public int code;
    public String msg;
    public List<DataBean> data;
    public int total;

    public static class DataBean {

        public String user_id;
        public String user_nicename;
        public String avatar;
        public long ctime; // 秒
        public String video;
    }
}
