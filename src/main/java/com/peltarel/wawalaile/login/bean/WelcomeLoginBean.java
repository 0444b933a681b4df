/*
 * Response bean whose data carries a single int flag that controls the email login button.
 */
package com.peltarel.wawalaile.login.bean;

public class WelcomeLoginBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int email_status; // 1 显示邮箱登录
    }
}
