/*
 * Pairs a code and message with a list of entries that have avatar, user_nicename, user_id and
 * ctime strings.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class SameGfitListBean {

    public int code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String avatar;
        public String user_nicename;
        public String user_id;
        public String ctime;

    }
}
