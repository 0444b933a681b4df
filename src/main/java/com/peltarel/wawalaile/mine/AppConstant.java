/*
 * Preference keys and image-count limits shared across screens.
 */
package com.peltarel.wawalaile.mine;

public class AppConstant {
    /**
     * WelcomeLoginActivity reads this key with a default of true.
     */
    public static final String KEY_FIRST_START = "key_first_start";                            //首次启动
    public static final String KEY_NO_NEED_SHOW_INVITE_CODE = "key_no_need_show_invite_code";  //跳过邀请码
    public static final int MAXIMGCOUNT = 9;        //最多选择的图片数
    public static final int MAXITEMIMGCOUNT = 4;    //每行显示的图片数
}
