/*
 * Pairs a code and message with one large record of profile, account and counter fields, plus a
 * nested user_setting object holding three strings. Most values are strings. Six fields are ints:
 * gift_count, coin_bill_count, isvip, lives, noread and wawa_count. These start at 0 on a new
 * instance, while the string fields start null.
 */
package com.peltarel.wawalaile.mine.bean;

public class GetInfoBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String avatar;
        public String is_code;
        public String sex;
        public String id;
        public String input_code;
        public String user_nicename;
        public String avatar_thumb;
        public String signature;
        public String score;
        public String gifttotal;
        public int gift_count;
        public String follows;
        public String fans;
        public String authorlevel;
        public String votestotal;
        public String coin;
        public String votes;
        public UserSettingBean user_setting;
        public String province;
        public String bonus_time;
        public String coin_sys_give;
        /**
         * A string field separate from the int gift_count above; this class does nothing to keep
         * the two in step.
         */
        public String giftcount;
        public String birthday;
        public String bonus_day;
        public String city;
        public String claw;
        public int coin_bill_count;
        public String consumption;
        public String create_time;
        public String expiretime;
        public String invite_count;
        public String isauth;
        public String ishot;
        public String isrecommend;
        public String isrecord;
        public String issuper;
        /**
         * isvip is an int, while the other is-prefixed flags, such as isauth and ishot, are
         * strings, so each comparison must use the matching type.
         */
        public int isvip;
        public String iszombie;
        public String iszombiep;
        public String last_active_time;
        public String last_login_ip;
        public String last_login_time;
        public String level;
        public int lives;
        public String login_type;
        public String mobile;
        public int noread;
        public String openid;
        public String recommendorderby;
        public String strong;
        public String token;
        public String user_activation_key;
        public String user_email;
        public String user_login;
        public String user_pass;
        public String user_status;
        public String user_type;
        public String user_url;
        public int wawa_count;
        public String weixin;


        public static class UserSettingBean {

            public String bgmusic;
            public String lan;
            public String yx;
        }
    }
}
