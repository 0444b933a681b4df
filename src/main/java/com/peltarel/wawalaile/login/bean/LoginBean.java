/*
 * Login response bean holding profile fields, the session token, IM credentials, invitation data
 * and user settings, all as strings under data. onLoginSuccess reads data.token and passes the
 * whole bean to UserHelper.
 */
package com.peltarel.wawalaile.login.bean;

public class LoginBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String id;
        public String user_email;
        public String user_nicename;
        public String sex;
        public String avatar;
        public String coin;
        /**
         * Saved by onLoginSuccess through UserHelper.saveToken.
         */
        public String token;
        public String user_sig;     // 腾讯sig
        public String tim_uid;      // 腾讯tim uid
        public String tim_pwd;      // 腾讯tim pwd
        public String user_activation_key; // 邀请码
        public String invit_switch; // 是否启用推荐用户
        public String input_code;   // 输入的邀请码
        public String invite_count; // 已邀请人数
        public String is_code;      // 是否输入过邀请码
        public UserSettingBean user_setting;

        public static class UserSettingBean {

            public String lan;
            public String bgmusic;
            public String yx;
        }
    }
}
