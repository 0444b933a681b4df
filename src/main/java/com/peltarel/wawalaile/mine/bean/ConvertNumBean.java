/*
 * Pairs a code and message with one record that has sex, name, id and avatar strings and two int
 * counts, number and body_num.
 */
package com.peltarel.wawalaile.mine.bean;

public class ConvertNumBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String sex;
        public int number;
        public String name;
        public String id;
        public String avatar;
        public int body_num;
    }
}
