/*
 * Holds a code, a message in a field named mgs, and data with an int rate_app_wawabi and two text
 * strings.
 */
package com.peltarel.wawalaile.mine.bean;

public class RewardInfoBean {

    public int code;
    public String mgs;
    public DataBean data;



    public static class DataBean {

        public int rate_app_wawabi;
        public String inputCodeText;
        public String rateAppText;

    }
}
