/*
 * Central table of server endpoints, each built by appending a path to one base address. The base
 * is read once from the wawa.server system property when the class is first loaded, with a
 * built-in default, so the property must be set before any field here is touched.
 */
package com.peltarel.wawalaile;

/**
 * 服务器地址: 都从一个基础地址来, 基础地址取设置 wawa.server (默认本机的服务器)
 */
public class Urls {
    /**
     * Paths are appended with no separator, so a base supplied through the property must end with
     * a slash, as the default does.
     */
    public static final String BASE = System.getProperty("wawa.server", "http://localhost:8080/");

    public static final String URL_API = BASE + "api";
    public static final String URL_HOME_HOT = BASE + "home_hot";
    public static final String URL_NOTICE = BASE + "notice";
    public static final String URL_ROOM = BASE + "room";
    public static final String URL_SET = BASE + "set";
    public static final String PERSON_SERVICE_URL = BASE + "person_service";
    public static final String MY_CHILD_URL = BASE + "my_child";

    // 登录
    public static final String MAIL_LOGIN_URL = BASE + "mail_login";
    public static final String WX_LOGIN_URL = BASE + "wx_login";
    public static final String GET_MAILCODE_URL = BASE + "mail_code";
    public static final String REGIST_URL = BASE + "regist";
    public static final String FORGET_PASSWORD_URL = BASE + "forget_password";
    public static final String EMAIL_STATUS_URL = BASE + "email_status";
    public static final String USER_CODE = BASE + "user_code";
    /**
     * Alias of USER_CODE; both names yield the same address.
     */
    public static final String USERCODE_URL = USER_CODE;

    // 签到
    public static final String URL_GET_SIGN_IN_LIST = BASE + "sign_in_list";
    public static final String URL_ADD_SIGN_IN = BASE + "add_sign_in";
    public static final String URL_SET_SIGN_IN_ALARM = BASE + "sign_in_alarm";

    // 我的
    public static final String GETINFO_URL = BASE + "get_info";
    public static final String CHARGE_URL = BASE + "charge";
    public static final String CONVERT = BASE + "convert";
    public static final String ALL_WAYBILL_LIST_URL = BASE + "waybill";
    public static final String ADDRESS_IDEA_URL = BASE + "address";
    public static final String SET_IDEA_URL = BASE + "set_idea";
    public static final String COMMENT_IDEA_URL = BASE + "comment_idea";
    public static final String UPDATE_HEADING_URL = BASE + "update_heading";
    public static final String UPDATE_NAME_OR_SEX_URL = BASE + "update_user";
    public static final String MyMessage_URL = BASE + "message";

    // 分享
    public static final String SHARE_QR_CODE_PREFIX = BASE + "share?invitecode=";
    public static final String SHARE_VIDEO_PREFIX = BASE + "share_video?url=";
}
