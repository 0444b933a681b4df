/*
 * Pairs a code and message with data that bundles a coin string, a user id and a firstgive entry.
 * It also holds two single ChargeBean entries and lists of ChargeBean and PresenterBean options.
 */
package com.peltarel.wawalaile.mine.bean;

import java.util.List;

public class ChargeMoneyBean {

    public int code;
    public String msg;
    public DataBean data;




    public static class DataBean {

        public String coin;
        public String user_id;
        public FirstgiveBean firstgive;
        public ChargeBean newcomer_enjoy1;
        public ChargeBean newcomer_enjoy2;
        public List<ChargeBean> charge;
        public List<PresenterBean> presenter;


        public static class FirstgiveBean {

            public String money;
            public String firstgive;

        }

        public static class ChargeBean {

            /**
             * An int here, while PresenterBean keeps give_coin as a string, so code that reads
             * both kinds must convert one of them.
             */
            public int give_coin;
            public String charge_id;
            public String money;
            public String bodycoin;
            public String claw;

        }

        public static class PresenterBean {

            public String give_coin;
            public String charge_id;
            public String money;
            public String number;
            public String img;
            public String name;
            /**
             * Spelled bodyCoin, whereas ChargeBean uses bodycoin, so the two classes do not share
             * this field name.
             */
            public String bodyCoin;
            public String claw;

        }
    }
}
