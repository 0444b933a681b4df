/*
 * Response bean holding payment request parameters plus an order id, all as strings.
 */
package com.peltarel.wawalaile.home.bean;

import com.google.gson.annotations.SerializedName;

public class WxPaybean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        /**
         * The JSON key "package" is a Java reserved word, so Gson maps it onto packageX.
         */
        @SerializedName("package")
        public String packageX;
        public String paySign;
        public String oid;

    }
}
