/*
 * Response bean listing items with id, name, icon and a total kept as a string, plus a count that
 * is only set on the client.
 */
package com.peltarel.wawalaile.home.bean;

import java.util.List;

public class CansendBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String wawa_id;
        public String giftname;
        public String gifticon;
        public String total;
        public int checkCount; // 选中的数量(本地)
    }
}
