/*
 * Pairs a code and message with one record that has id, name, content, body_name and convert_num
 * strings and a list of gift_img strings.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class GiftDetailsBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String id;
        public String name;
        public String content;
        public String body_name;
        public String convert_num;
        public List<String> gift_img;

    }
}
