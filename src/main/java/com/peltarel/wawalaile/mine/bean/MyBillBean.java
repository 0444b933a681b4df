/*
 * Pairs a code and message with data that combines a coin string with a list of bill entries. Each
 * entry has type, action, id, gift, coin, money, room and addtime fields.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class MyBillBean {

    public int code;
    public String msg;
    public DataBean data;



    public static class DataBean {

        public String coin;
        public List<ListBean> list;


        public static class ListBean {

            public String type;
            /**
             * givecoin is the only int in the entry; totalcoin and realmoney are strings and must
             * be parsed before any arithmetic.
             */
            public int givecoin;
            public String id;
            public String action;
            public String showid;
            public String touid;
            public String giftid;
            public String giftcount;
            public String totalcoin;
            public String uid;
            public String actiontitle;
            public String room_id;
            public String realmoney;
            public String addtime;

        }
    }
}
