/*
 * Pairs a code and message with a list of entries that have id, gift_id, img, name, type, ctime
 * and user_id strings and a boolean flag.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class ConvertListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String gift_id;
        public String img;
        public String name;
        public String type;
        public String ctime;
        public String user_id;
        public boolean isCheck;//是否被勾选的标记位

    }
}
