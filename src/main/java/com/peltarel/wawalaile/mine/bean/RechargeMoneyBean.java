/*
 * Holds a code, msg, a DataBean of payment parameters, an int paystatus and a params string, all
 * private behind getters and setters. Gson's SerializedName maps the key package onto the field
 * packageX. Both classes override toString to print every field.
 */
package com.peltarel.wawalaile.mine.bean;

import com.google.gson.annotations.SerializedName;

public class RechargeMoneyBean {

    private int code;
    private String msg;
    private DataBean data;
    private int paystatus;
    private String params;


    @Override
    public String toString() {
        // data is printed through DataBean's own toString, so the output lists each payment field
        // rather than an object reference; null fields print as the text null.
        return "RechargeMoneyBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", paystatus=" + paystatus +
                ", params='" + params + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword and cannot be a field name, so the field is packageX and Gson
         * reads and writes it under the key package.
         */
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public String timestamp;
        public String paySign;

        @Override
        public String toString() {
            return "DataBean{" +
                    "appid='" + appid + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", packageX='" + packageX + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", paySign='" + paySign + '\'' +
                    '}';
        }
    }
}
