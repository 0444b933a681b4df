/*
 * Response of a sign-in request: coins awarded, the updated streak and the new coin total as a
 * string.
 */
package com.peltarel.wawalaile.popups.bean;

public class SignInResultBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int coin;      // 本次奖励的币
        public int sign_days; // 连续签到天数
        public String user_coin; // 签到后的总币数
    }
}
