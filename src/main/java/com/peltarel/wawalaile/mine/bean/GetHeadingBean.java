/*
 * Pairs a code and message with an avatar string and its avatar_thumb counterpart.
 */
package com.peltarel.wawalaile.mine.bean;

public class GetHeadingBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String avatar;
        public String avatar_thumb;

    }
}
