/*
 * Singleton access point for the login-related HTTP requests. Each method fills an OkGo HttpParams
 * with the form fields one endpoint expects. It then hands that map to the inherited rxPost, which
 * yields an Observable of the parsed bean, or to post, which reports through a
 * HttpProtocol.Callback. rxImLogin follows a server login by passing the tim_uid, tim_pwd and
 * user_sig from the returned LoginBean to TXLoginMgr. rxOnline and exchangeTwoNumber also send the
 * token read from UserHelper at call time.
 */
package com.peltarel.wawalaile.login;

import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.lzy.okgo.model.HttpParams;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.http.WrapHttpProtocol;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.login.bean.WelcomeLoginBean;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import io.reactivex.Observable;

public class LoginNetWorkHttp extends WrapHttpProtocol {
    /**
     * Lazy holder idiom: the instance is created on the first call to get(), and JVM class
     * initialisation guarantees that this happens once, even across threads.
     */
    public static LoginNetWorkHttp get() {
        return InstanceHolder.sProtocol;
    }

    public Observable<LoginBean> rxMailLogin(String account, String password) {
        HttpParams Params = new HttpParams();
        Params.put("user_login", account);
        Params.put("user_pass", password);
        Params.put("sys", 1);

        // Returns without subscribing; the caller's subscription triggers the request and receives
        // the parsed LoginBean.
        return rxPost(Urls.MAIL_LOGIN_URL, Params, LoginBean.class);
    }

    public Observable<LoginBean> rxWechatLogin(String openid, String avatar, String nicename, String sex) {
        HttpParams Params = new HttpParams();
        Params.put("type", "phone");
        Params.put("openid", openid);
        Params.put("nicename", nicename);
        Params.put("avatar", avatar);
        Params.put("sex", sex);
        Params.put("sys", 1);

        return rxPost(Urls.WX_LOGIN_URL, Params, LoginBean.class);
    }

    public Observable<LoginBean> rxImLogin(LoginBean loginBean) {
        // Reads loginBean.data directly, so a response without a data object throws a
        // NullPointerException here rather than producing an error emission.
        LoginBean.DataBean data = loginBean.data;
        LogPlus.w("userId=" + data.id);
        return TXLoginMgr.getInstance().rxPwdLogin(loginBean.data.tim_uid, loginBean.data.tim_pwd, loginBean.data.user_sig, loginBean);
    }

    /**
     * type 1 adds action=register and type 2 adds action=forget_password; any other value sends
     * only the email field. For example, ForgetPwdActivity passes 2.
     */
    public void getCode(String mail, int type, HttpProtocol.Callback<BaseBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("email", mail);

        switch (type) {
            case 1:
                // 注册
                Params.put("action", "register");
                break;

            case 2:
                // 忘记密码
                Params.put("action", "forget_password");
                break;

            default:
                break;
        }

        post(Urls.GET_MAILCODE_URL, Params, BaseBean.class, callback);
    }

    /**
     * 邮箱注册
     */
    public void mailRegist(String user_login,
                           String user_pass,
                           String code,
                           HttpProtocol.Callback<LoginBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("user_login", user_login);
        Params.put("user_pass", user_pass);
        Params.put("code", code);

        // Registration parses the reply as a LoginBean, whereas forgetPwd only needs the BaseBean
        // status and message.
        post(Urls.REGIST_URL, Params, LoginBean.class, callback);
    }

    /**
     * 忘记密码
     */
    public void forgetPwd(String user_login, String user_pass, String code, HttpProtocol.Callback<BaseBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("user_login", user_login);
        Params.put("user_pass", user_pass);
        Params.put("code", code);

        post(Urls.FORGET_PASSWORD_URL, Params, BaseBean.class, callback);
    }

    /**
     * 获取邮箱状态
     */
    public void getEmailStatus(HttpProtocol.Callback<WelcomeLoginBean> callback) {
        HttpParams Params = new HttpParams();
        // api_name selects the server operation for this URL; unlike rxOnline and
        // exchangeTwoNumber, no token is added.
        Params.put("api_name", "email_status");

        post(Urls.EMAIL_STATUS_URL, Params, WelcomeLoginBean.class, callback);
    }

    /**
     * 在线请求
     */
    public Observable<BaseBean> rxOnline() {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "online");
        // The token is fetched when the Observable is built, so an Observable created before login
        // carries the token that existed at that moment.
        Params.put("token", UserHelper.get().getToken());

        return rxPost(Urls.USER_CODE, Params, BaseBean.class);
    }

    /**
     * 兑换码兑换
     */
    public void exchangeTwoNumber(String code, HttpProtocol.Callback<BaseBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "convert_code");
        Params.put("token", UserHelper.get().getToken());
        // The code is sent exactly as typed; any validation happens on the server, and its errors
        // return through callback.onFailed.
        Params.put("code", code);

        post(Urls.USERCODE_URL, Params, BaseBean.class, callback);
    }


    private static class InstanceHolder {
        /**
         * The single shared instance; its construction is deferred until get() first touches
         * InstanceHolder.
         */
        private static final LoginNetWorkHttp sProtocol = new LoginNetWorkHttp();
    }
}
