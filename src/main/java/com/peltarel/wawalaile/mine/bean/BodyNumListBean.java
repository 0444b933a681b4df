/*
 * Pairs a code and message with one data object that has string ids, an image, a name, convert_num
 * and a list of body entries.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class BodyNumListBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String gfit_id;
        public String user_id;
        public String gfit_img;
        public String gfit_name;
        public String convert_num;
        public List<BodyBean> body;



        /**
         * count and checkCount are ints, so both are 0 on a new instance until something sets
         * them.
         */
        public static class BodyBean {

            public String body_id;
            public String body_name;
            public String body_img;
            public int count;
            public int checkCount;

        }
    }
}
