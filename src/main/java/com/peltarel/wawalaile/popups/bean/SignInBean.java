/*
 * Response of the sign-in check: the reward for each day, the latest sign-in record and the
 * reminder flag. SignInDialog wraps sign_days around the list length to mark progress.
 */
package com.peltarel.wawalaile.popups.bean;

import java.util.List;

public class SignInBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public List<DayBean> list;  // 每天的奖励
        public SignInfoBean sign_info; // 最近一次签到, 没签过为null
        public String alarm;        // "1" 开启签到提醒
    }

    public static class DayBean {

        public int day;  // 第几天
        public int coin; // 奖励的币
    }

    public static class SignInfoBean {

        public String sign_date; // yyyy-MM-dd
        public int sign_days;    // 连续签到天数
    }
}
