/*
 * Pairs a code and message with two company name strings, one of them suffixed _en.
 */
package com.peltarel.wawalaile.mine.bean;

public class CompanyInfoBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public String company_name_en;
        public String company_name;

    }
}
