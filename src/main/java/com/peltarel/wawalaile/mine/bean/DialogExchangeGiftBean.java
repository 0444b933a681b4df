/*
 * Pairs a code and message with a list of entries that have id, icon, name, total and needcoin
 * strings, plus an int checkCount that starts at 0.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class DialogExchangeGiftBean {

    public int code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String wawa_id;
        public String gifticon;
        public String giftname;
        public String total;
        public String needcoin;
        public int checkCount;

    }
}
