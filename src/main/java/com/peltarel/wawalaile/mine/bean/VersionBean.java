/*
 * Holds string code and msg fields, with data giving ipa_ver, apk_ver, app_ios and app_android
 * strings.
 */
package com.peltarel.wawalaile.mine.bean;

public class VersionBean {

    public String msg;
    public String code;
    public DataBean data;


    public static class DataBean {

        public String ipa_ver;
        public String apk_ver;
        public String app_ios;
        public String app_android;

    }
}
