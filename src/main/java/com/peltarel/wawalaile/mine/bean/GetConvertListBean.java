/*
 * Pairs a code and message with a list of entries that have ids, a name, an image, an int number
 * and ctime. Each entry has its own list of body entries.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class GetConvertListBean {

    public int code;
    public String msg;
    public List<DataBean> data;


    public static class DataBean {

        public String id;
        public String user_id;
        public String gift_id;
        public String name;
        public String img;
        public int number;
        public String ctime;
        public List<BodyBean> body;


        public static class BodyBean {

            public String body_num;
            /**
             * body_id and body_name are typed Object, so readers must check the runtime type
             * before using them as strings or numbers.
             */
            public Object body_id;
            public Object body_name;

        }
    }
}
