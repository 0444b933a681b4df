/*
 * Builds request parameters for home, room, audience, gift and settings calls and hands each set
 * to the inherited post together with an endpoint constant, the bean class for the response and
 * the caller's callback. Every method builds a fresh HttpParams, and every method but homeHot sets
 * an "api_name" that picks the server operation, so several methods can share one endpoint. All
 * methods except requestVersionStatus and homeHot also send the token that UserHelper holds at the
 * moment of the call. A single instance is reached through get().
 */
package com.peltarel.wawalaile.home;

import android.content.Context;

import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.lzy.okgo.model.HttpParams;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.http.WrapHttpProtocol;
import com.peltarel.wawalaile.home.bean.AudienceDetailBean;
import com.peltarel.wawalaile.home.bean.AudienceListBean;
import com.peltarel.wawalaile.home.bean.AudienceWawaBean;
import com.peltarel.wawalaile.home.bean.CansendBean;
import com.peltarel.wawalaile.home.bean.GameVideoBean;
import com.peltarel.wawalaile.home.bean.GetKeywordBean;
import com.peltarel.wawalaile.home.bean.GetQuickBean;
import com.peltarel.wawalaile.home.bean.HomeHotBean;
import com.peltarel.wawalaile.home.bean.IndexListBean;
import com.peltarel.wawalaile.home.bean.NewNoticeBean;
import com.peltarel.wawalaile.home.bean.ServiceSwitchBean;
import com.peltarel.wawalaile.home.bean.VersionStatusBean;
import com.peltarel.wawalaile.mine.bean.PersonServiceBean;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import java.io.File;

public class CommonProto extends WrapHttpProtocol {

    /**
     * The JVM initializes this holder class only when get() first touches it, and class
     * initialization is thread-safe, so exactly one CommonProto is created lazily without explicit
     * locking.
     */
    private static class InstanceHolder {
        private static final CommonProto sProtocol = new CommonProto();
    }

    /**
     * Private so that get() stays the only way to obtain an instance.
     */
    private CommonProto() {
    }

    public static CommonProto get() {
        return InstanceHolder.sProtocol;
    }

    //获取Version版本状态
    public void requestVersionStatus(Context cxt, String packageName, HttpProtocol.Callback<VersionStatusBean> callback) {
        // Version name and channel are read from the running app through cxt, while bundle_name
        // below comes from the packageName argument, not from the context.
        String versionName = CommonUtil.getLocalVersionName(cxt);
        String channelName = CommonUtil.getApplicationChannel(cxt);
        HttpParams params = new HttpParams();
        params.put("api_name", "version_status");
        params.put("version", versionName);
        params.put("channel", channelName);
        // The platform value is fixed, so this request always reports "android" whatever the
        // caller passes.
        params.put("os", "android");
        params.put("bundle_name", packageName);

        // URL_SET is shared with get_quick and get_keyword; only the api_name value tells the
        // server which of them is meant.
        post(Urls.URL_SET, params, VersionStatusBean.class, callback);
    }

    /**
     * 获取视频地址
     */
    public void requestVideoUrlByGameId(String gameId, HttpProtocol.Callback<GameVideoBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "game_video_url");
        params.put("game_id", gameId);
        // The token is looked up per call, so a login or logout takes effect on the next request
        // without rebuilding anything here.
        params.put("token", UserHelper.get().getToken());
        post(Urls.URL_ROOM, params, GameVideoBean.class, callback);
    }

    //获取首页列表
    public void indexList(int page, int size, HttpProtocol.Callback<IndexListBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "index");
        params.put("token", UserHelper.get().getToken());
        params.put("page", page);
        params.put("size", size);
        post(Urls.URL_API, params, IndexListBean.class, callback);
    }

    //首页焦点图
    public void homeHot(HttpProtocol.Callback<HomeHotBean> callback) {
        // Null params means no api_name and no token are added, unlike every other request in this
        // class.
        post(Urls.URL_HOME_HOT, null, HomeHotBean.class, callback);
    }

    /**
     * 获取最新公告
     */
    public void get_new_notice(HttpProtocol.Callback<NewNoticeBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "get_new_notice");
        params.put("token", UserHelper.get().getToken());
        post(Urls.URL_NOTICE, params, NewNoticeBean.class, callback);
    }

    /**
     * 房间观众信息
     */
    public void game_audience(String roomId, HttpProtocol.Callback<AudienceListBean> callback) {
        // Same api_name as the paged overload below, but without page and size fields.
        HttpParams params = new HttpParams();
        params.put("api_name", "game_audience");
        params.put("token", UserHelper.get().getToken());
        params.put("room_id", roomId);
        post(Urls.URL_API, params, AudienceListBean.class, callback);
    }

    /**
     * 房间观众信息
     */
    public void game_audience(int page, int size, String roomId, HttpProtocol.Callback<AudienceListBean> callback) {
        // Paged variant; page and size are sent as given, with no range check on either.
        HttpParams params = new HttpParams();
        params.put("api_name", "game_audience");
        params.put("token", UserHelper.get().getToken());
        params.put("room_id", roomId);
        params.put("page", page);
        params.put("size", size);
        post(Urls.URL_API, params, AudienceListBean.class, callback);
    }

    /**
     * 用户名片
     */
    public void audience_detail(String user_id, HttpProtocol.Callback<AudienceDetailBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "audience_detail");
        params.put("token", UserHelper.get().getToken());
        params.put("user_id", user_id);
        post(Urls.URL_API, params, AudienceDetailBean.class, callback);
    }

    /**
     * 用户的娃娃
     */
    public void audience_wawa(String user_id, int page, HttpProtocol.Callback<AudienceWawaBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "audience_wawa");
        params.put("token", UserHelper.get().getToken());
        // Sends page but no size, unlike indexList and the paged game_audience.
        params.put("page", page);
        params.put("user_id", user_id);
        post(Urls.URL_API, params, AudienceWawaBean.class, callback);
    }

    /**
     * 发送私人客服
     */
    public void sendPersonService(String room_id, String service_text_id, HttpProtocol.Callback<BaseBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "room_game_service");
        params.put("token", UserHelper.get().getToken());
        params.put("room_id", room_id);
        params.put("service_text_id", service_text_id);
        // PERSON_SERVICE_URL is also used by getPersonServiceList; the two are told apart by
        // api_name.
        post(Urls.PERSON_SERVICE_URL, params, BaseBean.class, callback);
    }

    /**
     * 获取私人客服列表
     */
    public void getPersonServiceList(HttpProtocol.Callback<PersonServiceBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "room_service_text");
        params.put("token", UserHelper.get().getToken());
        post(Urls.PERSON_SERVICE_URL, params, PersonServiceBean.class, callback);
    }

    /**
     * 获取可赠送列表
     */
    public void canSendList(HttpProtocol.Callback<CansendBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "my_donation_wawa");
        params.put("token", UserHelper.get().getToken());
        post(Urls.MY_CHILD_URL, params, CansendBean.class, callback);
    }

    /**
     * 赠送娃娃
     */
    public void sendChild(String w_list, String to_user_id, String msg, HttpProtocol.Callback<BaseBean> callback) {
        // The gift list travels as one string in w_list, so its format is set entirely by the
        // caller; msg is sent unchanged.
        HttpParams params = new HttpParams();
        params.put("api_name", "donation_wawa");
        params.put("token", UserHelper.get().getToken());
        params.put("w_list", w_list);
        params.put("to_user_id", to_user_id);
        params.put("msg", msg);
        post(Urls.MY_CHILD_URL, params, BaseBean.class, callback);
    }

    //快捷键
    public void get_quick(HttpProtocol.Callback<GetQuickBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "get_quick");
        params.put("token", UserHelper.get().getToken());
        post(Urls.URL_SET, params, GetQuickBean.class, callback);
    }

    /**
     * 获取服务开关
     */
    public void get_service_switch(HttpProtocol.Callback<ServiceSwitchBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "get_service_switch");
        params.put("token", UserHelper.get().getToken());
        post(Urls.URL_ROOM, params, ServiceSwitchBean.class, callback);
    }

    //关键字
    public void get_keyword(HttpProtocol.Callback<GetKeywordBean> callback) {
        HttpParams params = new HttpParams();
        params.put("api_name", "get_keyword");
        params.put("token", UserHelper.get().getToken());
        post(Urls.URL_SET, params, GetKeywordBean.class, callback);
    }

    /**
     * 上传视频
     */
    public void room_video_uploadSync(String roomId, String gameId, File file, HttpProtocol.Callback<BaseBean> callback) {
        // The log line includes the file's path, because File.toString returns it.
        LogPlus.e("上传文件,room_id=" + roomId + ",game_id=" + gameId + ",file=" + file);
        HttpParams params = new HttpParams();
        params.put("api_name", "room_video_upload");
        params.put("room_id", roomId);
        params.put("game_id", gameId);
        params.put("token", UserHelper.get().getToken());
        // The File is added as a params value alongside the text fields, so the video itself goes
        // out in the same post call as the ids and token.
        params.put("video", file);
        post(Urls.URL_ROOM, params, BaseBean.class, callback);
    }
}
