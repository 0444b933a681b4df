/*
 * Keeps the user's profile, settings and chat credentials in one in-memory UserInfo and mirrors
 * them into the default PrefUtil store under fixed string keys. Getters load a field from
 * preferences the first time it is null (or zero or empty for a few) and then serve the cached
 * value. Save methods write both the cache and preferences. Server responses arrive through the
 * two saveUserInfo overloads, which copy fields through UserInfo.updateFrom and then persist the
 * profile keys. logout unbinds the push alias through PushHelper, resets the cache and overwrites
 * the stored values.
 */
package com.peltarel.wawalaile.utils.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.ralvefen.commonlibrary.utils.PrefUtil;

import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.mine.bean.GetInfoBean;
import com.umeng.analytics.MobclickAgent;

public class UserHelper {

    /**
     * Gender codes; the gender itself is stored and returned as a String.
     */
    public static final int SEX_UNKNOWN = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    /* 用户id */
    private static final String ID = "id";

    /* 昵称 */
    private static final String USER_NICENAME = "user_nicename";

    /* 邀请码 */
    private static final String USER_ACTIVATION_KEY = "user_activation_key";

    /* 输入邀请码 */
    private static final String INPUT_CODE = "input_code";

    /* 已邀请人数 */
    private static final String INVITE_COUNT = "invite_count";

    /* 是否输入过邀请码 */
    private static final String IS_CODE = "is_code";

    /**
     * Preference key for the auth token, written by saveToken and by the batch in
     * saveUserInfoToFile.
     */
    private static final String TOKEN = "token";
    /* 个人头像 */
    private static final String AVATAR = "avatar";

    /* 背景音乐 */
    private static final String BGMUSIC = "bgmusic";

    /* 游戏音效 */
    private static final String SOUND = "sound";
    /* 个人性别 */
    private static final String SEX = "sex";
    /* 个人邮箱 */
    private static final String USER_EMAIL = "user_email";
    private static final String COIN = "coin";

    /* 腾讯tim uid */
    private static final String TIM_UID = "tim_uid";

    /* 腾讯tim pwd */
    private static final String TIM_PWD = "tim_pwd";

    /*是否启用推荐用户*/
    private static final String INVIT_SWITCH = "invit_switch";

    /*是否启用客服功能*/
    private static final String SERVICE_SWITCH = "service_switch";

    /* 语言ID */
    private static final String LANGUAGE = "language";

    /* 配置选择语言ID */
    private static final String LANGUAGE_ID = "languageid";

    /* 腾讯sig */
    private static final String USER_SIG = "user_sig";

    /*纬度*/
    private static final String LAT = "lat";
    /*经度*/
    private static final String LNG = "lng";

    /**
     * One shared helper, so every caller sees the same cached UserInfo.
     */
    private static UserHelper instance = new UserHelper();

    public static UserHelper get() {
        return instance;
    }

    /**
     * Cache of loaded values. A null field means not yet loaded, which is why reset sends every
     * getter back to preferences.
     */
    private UserInfo mUserInfo = new UserInfo();

    /**
     * Starts with every field empty, so each getter's first call reads from preferences.
     */
    private UserHelper() {
        mUserInfo.reset();
    }

    /**
     * Login path: besides the profile keys it stores the TIM uid, the TIM password and the invite
     * switch, which only LoginBean carries.
     */
    public void saveUserInfo(LoginBean getUserInfoBean) {
        mUserInfo.updateFrom(getUserInfoBean);
        saveUserInfoToFile();
        PrefUtil.getDefault()
                .putString(TIM_UID, mUserInfo.tim_uid)
                .putString(TIM_PWD, mUserInfo.tim_pwd)
                .putString(INVIT_SWITCH, mUserInfo.invit_switch)
                .commit();
    }

    /**
     * Profile refresh: GetInfoBean carries no TIM credentials or switches, so the cached ones and
     * their stored values stay as they were.
     */
    public void saveUserInfo(GetInfoBean getInfoBean) {
        mUserInfo.updateFrom(getInfoBean);
        saveUserInfoToFile();
    }

    /**
     * Writes the cached profile fields in one commit. updateFrom never sets token, so the token
     * written is whichever one is cached at that moment. Language, coordinates, TIM credentials
     * and the switches are not part of this batch.
     */
    private void saveUserInfoToFile() {
        PrefUtil.getDefault()
                .putString(TOKEN, mUserInfo.token)
                .putString(ID, mUserInfo.id)
                .putString(USER_EMAIL, mUserInfo.user_email)
                .putString(USER_NICENAME, mUserInfo.user_nicename)
                .putString(SEX, mUserInfo.sex)
                .putString(AVATAR, mUserInfo.avatar)
                .putString(BGMUSIC, mUserInfo.bgmusic)
                .putString(SOUND, mUserInfo.sound)
                .putString(COIN, mUserInfo.coin)
                .putString(USER_SIG, mUserInfo.userSig)
                .putString(USER_ACTIVATION_KEY, mUserInfo.user_activation_key)
                .putString(INPUT_CODE, mUserInfo.input_code)
                .putString(INVITE_COUNT, mUserInfo.invite_count)
                .putString(IS_CODE, mUserInfo.is_code)
                .commit();

    }


    /**
     * Order matters: the alias is removed using the cached id before reset clears it. The reset
     * cache is then written over the profile keys, and the TIM, switch and LANGUAGE entries are
     * set to null. LANGUAGE_ID and the stored coordinates are left alone.
     */
    public void logout() {
        PushHelper.get().removeUserAlias(mUserInfo.id);
        mUserInfo.reset();
        saveUserInfoToFile();
        PrefUtil.getDefault()
                .putString(TIM_UID, null)
                .putString(TIM_PWD, null)
                .putString(INVIT_SWITCH, null)
                .putString(SERVICE_SWITCH, null)
                .putString(LANGUAGE, null)
                .commit();
        //友盟统计退出登录
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Lazy load: a null cache reads the stored value with an empty default, so later calls skip
     * preferences.
     */
    public String getInputCode(){
        if(mUserInfo.input_code == null){
            mUserInfo.input_code  = getString(INPUT_CODE,"");
        }
        return  mUserInfo.input_code;
    }
    /**
     * The cache gets an empty string in place of null, while preferences receive the argument as
     * given.
     */
    public void saveInputCode(String s){
        mUserInfo.input_code = returnNotNull(s);
        saveString(INPUT_CODE, s);
    }

    public String getInviteCount(){
        if(mUserInfo.invite_count == null){
            mUserInfo.invite_count  = getString(INVITE_COUNT,"");
        }
        return  mUserInfo.invite_count;
    }
    public void saveInviteCount(String s){
        mUserInfo.invite_count = returnNotNull(s);
        saveString(INVITE_COUNT, s);
    }
    public String getIsCode(){
        if(mUserInfo.is_code == null){
            mUserInfo.is_code  = getString(IS_CODE,"");
        }
        return  mUserInfo.is_code;
    }
    public void saveIsCode(String s){
        mUserInfo.is_code = returnNotNull(s);
        saveString(IS_CODE, s);
    }

    public String getToken() {
        if (mUserInfo.token == null) {
            mUserInfo.token = getString(TOKEN, "");
        }
        return mUserInfo.token;
    }

    public String getId() {
        if (mUserInfo.id == null) {
            mUserInfo.id = getString(ID, "");
        }
        return mUserInfo.id;
    }


    /**
     * Reads the LANGUAGE key, the one saveLanguageId writes; updateFrom fills this cache field
     * from the user settings.
     */
    public String getLanguageId() {
        if (mUserInfo.language == null) {
            mUserInfo.language = getString(LANGUAGE, "");
        }
        return mUserInfo.language;
    }

    public void saveLanguageId(String id) {
        mUserInfo.language = returnNotNull(id);
        saveString(LANGUAGE, id);
    }

    /**
     * Stored under LANGUAGE_ID with no cache. getLanguage reads it from preferences on every call,
     * and logout leaves it in place.
     */
    public void saveLanguage(String language) {
        saveString(LANGUAGE_ID, language);
    }

    public String getLanguage() {
        String language_id = getString(LANGUAGE_ID, "");
        return language_id;
    }

    public String getAvatar() {
        if (mUserInfo.avatar == null) {
            mUserInfo.avatar = getString(AVATAR, "");
        }
        return mUserInfo.avatar;
    }

    public String getNickname() {
        if (mUserInfo.user_nicename == null) {
            mUserInfo.user_nicename = getString(USER_NICENAME, "");
        }
        return mUserInfo.user_nicename;
    }

    public String getGender() {
        if (mUserInfo.sex == null) {
            mUserInfo.sex = getString(SEX, "");
        }
        return mUserInfo.sex;
    }

    public void saveNickName(String name) {
        mUserInfo.user_nicename = returnNotNull(name);
        saveString(USER_NICENAME, name);
    }

    /**
     * Uses isEmpty rather than a null check, so an empty cached key re-reads preferences on every
     * call until a non-empty value is stored.
     */
    public String getTwoNumber() {
        if (TextUtils.isEmpty(mUserInfo.user_activation_key)) {
            mUserInfo.user_activation_key = getString(USER_ACTIVATION_KEY, "");
        }
        return mUserInfo.user_activation_key;
    }

    /**
     * Unlike saveNickName this keeps null as it is, so a null gender makes the next getGender
     * reload from preferences.
     */
    public void saveGender(String gender) {
        mUserInfo.sex = gender;
        saveString(SEX, mUserInfo.sex);
    }

    /**
     * Stores the raw value; isSoundEnable treats only "1" as on.
     */
    public void saveYinXiao(String yinxiao) {
        mUserInfo.sound = yinxiao;
        saveString(SOUND, mUserInfo.sound);
    }

    public void saveBgMusic(String bgmusic) {
        mUserInfo.bgmusic = bgmusic;
        saveString(BGMUSIC, mUserInfo.bgmusic);
    }

    public void saveAvatar(String avatar) {
        mUserInfo.avatar = returnNotNull(avatar);
        saveString(AVATAR, avatar);
    }

    public void saveToken(String token) {
        mUserInfo.token = returnNotNull(token);
        saveString(TOKEN, token);
    }

    /**
     * Zero doubles as not loaded, so a real coordinate of 0 re-reads preferences on each call, and
     * a saved 0 looks the same as no value.
     */
    public float getLat(){
        if(mUserInfo.lat == 0){
            mUserInfo.lat = getFloat(LAT, 0);
        }
        return mUserInfo.lat;
    }

    public void saveLat(float f){
        mUserInfo.lat = f;
        saveFloat(LAT, f);
    }

    public float getLng(){
        if(mUserInfo.lng == 0){
            mUserInfo.lng = getFloat(LNG, 0);
        }
        return mUserInfo.lng;
    }

    public void saveLng(float f){
        mUserInfo.lng = f;
        saveFloat(LNG, f);
    }
    public String getTimUid() {
        if (mUserInfo.tim_uid == null) {
            mUserInfo.tim_uid = getString(TIM_UID, "");
        }
        return mUserInfo.tim_uid;
    }

    public String getTimPwd() {
        if (mUserInfo.tim_pwd == null) {
            mUserInfo.tim_pwd = getString(TIM_PWD, "");
        }
        return mUserInfo.tim_pwd;
    }

    public String getUserSig() {
        if (mUserInfo.userSig == null) {
            mUserInfo.userSig = getString(USER_SIG, "");
        }
        return mUserInfo.userSig;

    }

    /**
     * The null default keeps a missing key null, so it is retried on the next call. Only the exact
     * string "1" enables; for example, "0" or "true" give false.
     */
    public boolean isSoundEnable(){
        if (mUserInfo.sound == null) {
            mUserInfo.sound = getString(SOUND, null);
        }
        return "1".equals(mUserInfo.sound);
    }

    public boolean isBgmEnable(){
        if (mUserInfo.bgmusic == null) {
            mUserInfo.bgmusic = getString(BGMUSIC, null);
        }
        return "1".equals(mUserInfo.bgmusic);
    }

    /**
     * Same "1" rule. The value comes from login data or its stored copy, and logout nulls both.
     */
    public boolean isInviteEnable() {
        if (mUserInfo.invit_switch == null) {
            mUserInfo.invit_switch = getString(INVIT_SWITCH, null);
        }
        return "1".equals(mUserInfo.invit_switch);
    }

    /**
     * Only this method sets the value; neither updateFrom overload fills it.
     */
    public void saveSwitchService(String service_switch){
        mUserInfo.service_switch = service_switch;
        saveString(SERVICE_SWITCH, mUserInfo.service_switch);
    }

    public boolean isServiceEnable(){
        if (mUserInfo.service_switch == null) {
            mUserInfo.service_switch = getString(SERVICE_SWITCH, null);
        }
        return "1".equals(mUserInfo.service_switch);
    }

    @NonNull
    private static String returnNotNull(String src) {
        return (src == null) ? "" : src;
    }


    private void saveInt(String key, int value) {
        PrefUtil.getDefault().saveInt(key, value);
    }

    private int getInt(String key, int defValue) {
        return PrefUtil.getDefault().getInt(key, defValue);
    }

    private void saveLong(String key, long value) {
        PrefUtil.getDefault().saveLong(key, value);
    }

    private long getLong(String key, long defValue) {
        return PrefUtil.getDefault().getLong(key, defValue);
    }

    private void saveFloat(String key, float value) {
        PrefUtil.getDefault().saveFloat(key, value);
    }

    private float getFloat(String key, float defValue) {
        return PrefUtil.getDefault().getFloat(key, defValue);
    }

    /**
     * Single-key writes go straight to the default PrefUtil store, separate from the batched
     * commits above.
     */
    private void saveString(String key, String value) {
        PrefUtil.getDefault().saveString(key, value);
    }

    private String getString(String key, String defValue) {
        return PrefUtil.getDefault().getString(key, defValue);
    }

    private void saveBoolean(String key, boolean value) {
        PrefUtil.getDefault().saveBoolean(key, value);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return PrefUtil.getDefault().getBoolean(key, defValue);
    }

    /**
     * Holder whose null (or zero) fields mean unloaded; the fields are private, so only the
     * enclosing UserHelper reads them.
     */
    public static class UserInfo {
        /* 个人token */
        private String token;
        /* 用户id */
        private String id;
        /* 邮箱 */
        private String user_email;

        /* 昵称 */
        private String user_nicename;

        /* 邀请码 */
        private String user_activation_key;

        /* 輸入邀请码 */
        private String input_code;
        /* 已邀请人数 */
        private String invite_count;
        /* 是否输入过邀请码 */
        private String is_code;

        /* 性别 */
        private String sex;
        /* 个人头像 */
        private String avatar;

        /* 背景音乐 */
        private String bgmusic;

        /* 游戏音效 */
        private String sound;
        /* 娃币数 */
        private String coin;
        /* 语言id */
        private String language;

        /*纬度*/
        private float lat;
        /*经度*/
        private float lng;
        /*腾讯uid*/
        private String tim_uid;
        /*腾讯pwd*/
        private String tim_pwd;

        /*是否启用推荐*/
        private String invit_switch;
        /*是否启用客服功能*/
        private String service_switch;

        /* 腾讯sig */
        private String userSig;

        /**
         * Copies nothing when data is null. The settings fields change only when user_setting is
         * present; otherwise language, music and sound keep their previous values.
         */
        public void updateFrom(LoginBean getUserInfoBean) {
            if (getUserInfoBean.data != null) {
                id = getUserInfoBean.data.id;
                user_email = getUserInfoBean.data.user_email;
                user_nicename = getUserInfoBean.data.user_nicename;
                sex = getUserInfoBean.data.sex;
                avatar = getUserInfoBean.data.avatar;
                coin = getUserInfoBean.data.coin;
                userSig = getUserInfoBean.data.user_sig;
                tim_uid = getUserInfoBean.data.tim_uid;
                tim_pwd = getUserInfoBean.data.tim_pwd;
                user_activation_key = getUserInfoBean.data.user_activation_key;
                invit_switch = getUserInfoBean.data.invit_switch;
                input_code = getUserInfoBean.data.input_code;
                invite_count = getUserInfoBean.data.invite_count;
                is_code = getUserInfoBean.data.is_code;

                if (getUserInfoBean.data.user_setting != null) {
                    language = getUserInfoBean.data.user_setting.lan;
                    bgmusic = getUserInfoBean.data.user_setting.bgmusic;
                    sound = getUserInfoBean.data.user_setting.yx;
                }
            }
        }

        /**
         * Like the LoginBean version, but without the user sig, TIM credentials or invite switch,
         * which keep their cached values.
         */
        public void updateFrom(GetInfoBean getInfoBean) {
            if (getInfoBean.data != null) {
                id = getInfoBean.data.id;
                user_email = getInfoBean.data.user_email;
                user_nicename = getInfoBean.data.user_nicename;
                sex = getInfoBean.data.sex;
                avatar = getInfoBean.data.avatar;
                coin = getInfoBean.data.coin;
                user_activation_key = getInfoBean.data.user_activation_key;
                input_code = getInfoBean.data.input_code;
                invite_count = getInfoBean.data.invite_count;
                is_code = getInfoBean.data.is_code;

                if (getInfoBean.data.user_setting != null) {
                    language = getInfoBean.data.user_setting.lan;
                    bgmusic = getInfoBean.data.user_setting.bgmusic;
                    sound = getInfoBean.data.user_setting.yx;
                }
            }
        }

        /**
         * Returns every field to its unloaded state: strings to null and coordinates to 0.
         */
        public void reset() {
            token = null;
            id = null;
            user_email = null;
            user_nicename = null;
            sex = null;
            avatar = null;
            bgmusic = null;
            sound = null;
            coin = null;
            lat = 0;
            lng = 0;
            tim_pwd = null;
            tim_uid = null;
            user_activation_key = null;
            input_code = null;
            invite_count = null;
            is_code = null;
            userSig = null;
            invit_switch = null;
            service_switch = null;
            language = null;
        }
    }

}
