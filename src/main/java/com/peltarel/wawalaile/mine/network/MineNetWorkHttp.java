/*
 * Builds and sends the app's account-area requests: top-ups and payment orders, bills, owned items
 * and shipping, addresses, notices, settings toggles, gift exchange, profile edits and version
 * checks. Each method fills a fresh HttpParams, usually with an "api_name" key and the stored
 * login token from UserHelper. It then hands the params, a Urls endpoint and a response bean class
 * to the inherited post (callback style) or rxPost (Observable style). Several calls share one
 * endpoint and differ only in "api_name", so both the endpoint and the name must change together.
 * The only shared state is the single instance returned by get(); rxCheckPayResult composes
 * rxChargerRecordDetail into a timed polling stream.
 */
package com.peltarel.wawalaile.mine.network;

import android.text.TextUtils;
import android.util.Log;

import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.google.gson.JsonObject;
import com.lzy.okgo.model.HttpParams;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.http.WrapHttpProtocol;
import com.peltarel.wawalaile.home.bean.PaypalBean;
import com.peltarel.wawalaile.home.bean.WxPaybean;
import com.peltarel.wawalaile.home.bean.ZfbPaybean;
import com.peltarel.wawalaile.mine.bean.AddAddBean;
import com.peltarel.wawalaile.mine.bean.AddListBean;
import com.peltarel.wawalaile.mine.bean.AllWayBillBean;
import com.peltarel.wawalaile.mine.bean.BodyNumListBean;
import com.peltarel.wawalaile.mine.bean.ChargeDetailsBean;
import com.peltarel.wawalaile.mine.bean.ChargeMoneyBean;
import com.peltarel.wawalaile.mine.bean.ChargeRecordBean;
import com.peltarel.wawalaile.mine.bean.CompanyInfoBean;
import com.peltarel.wawalaile.mine.bean.ConvertListBean;
import com.peltarel.wawalaile.mine.bean.ConvertNumBean;
import com.peltarel.wawalaile.mine.bean.DeleteAddBean;
import com.peltarel.wawalaile.mine.bean.DialogExchangeGiftBean;
import com.peltarel.wawalaile.mine.bean.GameRecordDetailBean;
import com.peltarel.wawalaile.mine.bean.GameRecordListBean;
import com.peltarel.wawalaile.mine.bean.GetConvertListBean;
import com.peltarel.wawalaile.mine.bean.GetFaqBean;
import com.peltarel.wawalaile.mine.bean.GetGiftListBean;
import com.peltarel.wawalaile.mine.bean.GetHeadingBean;
import com.peltarel.wawalaile.mine.bean.GetInfoBean;
import com.peltarel.wawalaile.mine.bean.GiftConvertBean;
import com.peltarel.wawalaile.mine.bean.GiftDetailsBean;
import com.peltarel.wawalaile.mine.bean.KnowBean;
import com.peltarel.wawalaile.mine.bean.MailGiftBean;
import com.peltarel.wawalaile.mine.bean.MessageCenterBean;
import com.peltarel.wawalaile.mine.bean.MessageCentreDetailsBean;
import com.peltarel.wawalaile.mine.bean.MyBillBean;
import com.peltarel.wawalaile.mine.bean.MyChildDetailBean;
import com.peltarel.wawalaile.mine.bean.MyChildItemBean;
import com.peltarel.wawalaile.mine.bean.MyChildTopBean;
import com.peltarel.wawalaile.mine.bean.PayBean;
import com.peltarel.wawalaile.mine.bean.RewardInfoBean;
import com.peltarel.wawalaile.mine.bean.SameGfitListBean;
import com.peltarel.wawalaile.mine.bean.SendChildBean;
import com.peltarel.wawalaile.mine.bean.UserAgreementBean;
import com.peltarel.wawalaile.mine.bean.UserCodeBean;
import com.peltarel.wawalaile.mine.bean.VersionBean;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields of its own, so one shared instance is used for every request; each method builds
 * its own params and keeps nothing between calls.
 */
public class MineNetWorkHttp extends WrapHttpProtocol {

    /**
     * Reading InstanceHolder.sProtocol here is what first loads the holder class, so the instance
     * is created lazily on the first get() and the JVM's class initialization lets it be created
     * only once, even under concurrent first calls.
     */
    public static MineNetWorkHttp get() {
        return InstanceHolder.sProtocol;
    }

    /**
     * Nested holder class whose only job is to defer creation of the singleton until get() first
     * touches it.
     */
    private static class InstanceHolder {
        private static final MineNetWorkHttp sProtocol = new MineNetWorkHttp();
    }

    /**
     * 充值获取金币价格列表
     */
    public void getChargerMoneyList(HttpProtocol.Callback<ChargeMoneyBean> callback) {
        // Callback-style pattern used throughout: the token is read from UserHelper at call time
        // rather than cached, so a request made after logout or re-login carries whatever token is
        // stored at that moment.
        HttpParams Params = new HttpParams();
        Params.put("api_name", "gold");
        Params.put("token", UserHelper.get().getToken());
        post(Urls.CHARGE_URL, Params, ChargeMoneyBean.class, callback);
    }

    /**
     * Observable twin of getChargerMoneyList with the same endpoint, api_name and token; nothing
     * is sent until a subscriber subscribes.
     */
    public Observable<ChargeMoneyBean> rxChargerMoneyList() {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "gold");
        Params.put("token", UserHelper.get().getToken());
        // subscribeOn moves the subscription, and so the request, onto the IO scheduler; without
        // it the request would start on whatever thread subscribes.
        return rxPost(Urls.CHARGE_URL, Params, ChargeMoneyBean.class)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取充值记录列表
     */
    public void getChargerRecordList(int page, int size, HttpProtocol.Callback<ChargeRecordBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "recordList");
        Params.put("token", UserHelper.get().getToken());
        // Page and size are passed through as given with no range check, so the server alone
        // decides how zero or negative values are handled.
        Params.put("page", page);
        Params.put("size", size);
        post(Urls.CHARGE_URL, Params, ChargeRecordBean.class, callback);
    }

    /**
     * 获取充值记录详情
     */
    public void getChargerRecordDetail(String o_id, HttpProtocol.Callback<ChargeDetailsBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "recordDetails");
        Params.put("token", UserHelper.get().getToken());
        Params.put("o_id", o_id);
        post(Urls.CHARGE_URL, Params, ChargeDetailsBean.class, callback);
    }

    /**
     * Unlike rxChargerMoneyList this adds no subscribeOn, so it runs on the subscriber's thread;
     * inside rxCheckPayResult that is the interval's timer thread.
     */
    public Observable<ChargeDetailsBean> rxChargerRecordDetail(String o_id) {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "recordDetails");
        Params.put("token", UserHelper.get().getToken());
        Params.put("o_id", o_id);
        return rxPost(Urls.CHARGE_URL, Params, ChargeDetailsBean.class);
    }

    /**
     * 子获取个人账单
     */
    public void getChildBills(int page, int size, HttpProtocol.Callback<MyBillBean> callback) {
        // Shares CHARGE_URL with the top-up calls; only "api_name" selects the bill list, so
        // changing the endpoint here affects every charge call.
        HttpParams Params = new HttpParams();
        Params.put("api_name", "bodyBill");
        Params.put("token", UserHelper.get().getToken());
        Params.put("page", page);
        Params.put("size", size);
        post(Urls.CHARGE_URL, Params, MyBillBean.class, callback);
    }

    /**
     * 子获取我的用户个人信息
     */
    public void getChildTop(HttpProtocol.Callback<MyChildTopBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "get_info");
        Params.put("token", UserHelper.get().getToken());
        // Same "get_info" name as nothing else here, but it goes to MY_CHILD_URL; the endpoint
        // plus api_name pair is what the server dispatches on.
        post(Urls.MY_CHILD_URL, Params, MyChildTopBean.class, callback);
    }

    /**
     * 子获取我的娃娃列表
     */
    public void getChildList(String status, int page, int size, HttpProtocol.Callback<MyChildItemBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "my");
        Params.put("token", UserHelper.get().getToken());
        // The status string is forwarded untouched; the accepted values are defined by the server,
        // not checked here.
        Params.put("status", status);
        Params.put("page", page);
        Params.put("size", size);
        post(Urls.MY_CHILD_URL, Params, MyChildItemBean.class, callback);
    }

    /**
     * 子获取我的娃娃详情
     */
    public void getChildDetail(String wawa_id, HttpProtocol.Callback<MyChildDetailBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("api_name", "wawa_detail");
        Params.put("token", UserHelper.get().getToken());
        Params.put("wawa_id", wawa_id);
        post(Urls.MY_CHILD_URL, Params, MyChildDetailBean.class, callback);
    }

    /**
     * 获取二维码的url
     */
    public void getTwoNumber(HttpProtocol.Callback<UserCodeBean> callback){
        HttpParams Params = new HttpParams();
        // Reads from USERCODE_URL with the token; getTwoNumberMsg hits the same endpoint with a
        // different name and parses into the same UserCodeBean.
        Params.put("api_name","get_code");
        Params.put("token", UserHelper.get().getToken());
        post(Urls.USERCODE_URL,Params, UserCodeBean.class,callback);
    }
    /**
     * 获取二维码的信息
     */
    public void getTwoNumberMsg(HttpProtocol.Callback<UserCodeBean> callback){
        HttpParams Params = new HttpParams();
        // Sends no token, so this request does not depend on the user being logged in; getVersion
        // is the only other call built without one.
        Params.put("api_name","get_code_config");
        post(Urls.USERCODE_URL,Params,UserCodeBean.class,callback);
    }
    /**
     * 修改姓名或者性别
     */
    public void setSexOrName(String SexOrName, HttpProtocol.Callback<BaseBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        // The caller's string goes out as "fields" unchanged and no "uid" is added, unlike setSex
        // and setNickname, which build the JSON themselves and send the uid.
        Params.put("fields", SexOrName);
        post(Urls.UPDATE_NAME_OR_SEX_URL,Params,BaseBean.class,callback);
    }
    /**
     * 修改性别
     */
    public void setSex(int sex, HttpProtocol.Callback<BaseBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("uid", UserHelper.get().getId());
        // Wraps the single value in a JSON object so "fields" carries a JSON string; for sex = 1
        // the parameter becomes {"sex":1}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sex",sex);
        Params.put("fields", (jsonObject.toString()));
        // Logs the built JSON at error level under the tag "print" before sending.
        Log.e("print",""+jsonObject);
        post(Urls.UPDATE_NAME_OR_SEX_URL,Params,BaseBean.class,callback);
    }
    /**
     * 修改昵称
     */
    public void setNickname(String nickname, HttpProtocol.Callback<BaseBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("uid", UserHelper.get().getId());
        JsonObject jsonObject = new JsonObject();
        // Gson escapes the nickname, so a name containing a quote still yields valid JSON in
        // "fields", for example {"user_nicename":"a\"b"}.
        jsonObject.addProperty("user_nicename",nickname);
        Params.put("fields", (jsonObject.toString()));
        post(Urls.UPDATE_NAME_OR_SEX_URL,Params,BaseBean.class,callback);
    }
    /**
     * 换头像
     */
    public void uploadHeading(File heading, HttpProtocol.Callback<GetHeadingBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("uid", UserHelper.get().getId());
        // The File is put as a file parameter rather than a text value, alongside token and uid,
        // and the response parses into GetHeadingBean.
        Params.put("file",heading);
        post(Urls.UPDATE_HEADING_URL,Params,GetHeadingBean.class,callback);
    }
    /**
     * 获取我的通知
     */
    public void getMyMessageList(int page,int pagesize,HttpProtocol.Callback<MessageCenterBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("api_name", "get_notice_list");
        Params.put("page", page);
        // This list uses the key "pagesize" where the charge and game lists use "size"; the key
        // must match what this endpoint expects.
        Params.put("pagesize",pagesize);
        post(Urls.MyMessage_URL,Params,MessageCenterBean.class,callback);
    }
    /**
     * 获取我的通知详情
     */
    public void getMyMessageDetail(String id, HttpProtocol.Callback<MessageCentreDetailsBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("api_name", "get_notice_info");
        Params.put("id",id);
        post(Urls.MyMessage_URL,Params,MessageCentreDetailsBean.class,callback);
    }
    /**
     * 将我的通知设为已读
     */
    public void updateUnreadMessage(HttpProtocol.Callback<BaseBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        // No notice id is sent, so the request names no particular notice, unlike
        // getMyMessageDetail which sends "id".
        Params.put("api_name", "set_notice_read");
        post(Urls.MyMessage_URL,Params,BaseBean.class,callback);
    }
    /**
     * 意见反馈
     */
    public void commentIdea(String content,String contact,String version, int appversion, String model, HttpProtocol.Callback<BaseBean> callback){
        // All five values are forwarded as given; appversion is an int while version is a string,
        // so both forms travel as separate keys.
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("api_name", "feedback");
        Params.put("content",content);
        Params.put("contact",contact);
        Params.put("version",version);
        Params.put("appversion",appversion);
        Params.put("model",model);
        post(Urls.COMMENT_IDEA_URL,Params,BaseBean.class,callback);
    }
    /**
     * 获取游戏记录列表
     */
    public void getGameRecordList(int page,int size,HttpProtocol.Callback<GameRecordListBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("api_name", "game_history");
        Params.put("page", page);
        Params.put("size", size);
        // Game history lives on MY_CHILD_URL next to the item calls, selected by "game_history".
        post(Urls.MY_CHILD_URL, Params, GameRecordListBean.class, callback);
    }
    /**
     * 获取游戏记录详情
     */
    public void getGameRecordDetail(String hid,HttpProtocol.Callback<GameRecordDetailBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("api_name", "game_detail");
        Params.put("hid", hid);
        post(Urls.MY_CHILD_URL, Params, GameRecordDetailBean.class, callback);
    }
    /**
     * 游戏记录申诉
     */
    public void gameRecordApply(String hid,String cause,HttpProtocol.Callback<BaseBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        Params.put("api_name", "add_appeal");
        Params.put("hid", hid);
        // The reason argument is sent under the key "appeal_type", together with the record's
        // "hid".
        Params.put("appeal_type",cause);
        post(Urls.MY_CHILD_URL, Params,  BaseBean.class, callback);
    }

    /**
     * 获取评论相关配置
     */
    public Observable<RewardInfoBean> rxRewardInfo(String uid) {
        // The uid comes from the caller rather than UserHelper, and, like rxAppCommentReward, this
        // returns an unsubscribed Observable with no scheduler set.
        HttpParams Params = new HttpParams();
        Params.put("api_name", "getRateAppText");
        Params.put("token", UserHelper.get().getToken());
        Params.put("uid", uid);
        return rxPost(Urls.CONVERT, Params, RewardInfoBean.class);
    }

    /**
     * 评论应用
     */
    public Observable<RewardInfoBean> rxAppCommentReward(String uid) {
        // Same endpoint, bean and parameters as rxRewardInfo; only "api_name" differs, so the
        // server decides whether to read the text or grant the reward.
        HttpParams Params = new HttpParams();
        Params.put("api_name", "rateAppReward");
        Params.put("token", UserHelper.get().getToken());
        Params.put("uid", uid);
        return rxPost(Urls.CONVERT, Params, RewardInfoBean.class);
    }

    /**
     * 获取会员信息
     **/
    public void getInfo(String uid, HttpProtocol.Callback<GetInfoBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        // Sends no "api_name"; GETINFO_URL alone identifies the call, and the uid is
        // caller-supplied.
        Params.put("uid", uid);
        post(Urls.GETINFO_URL,Params,GetInfoBean.class,callback);
    }

    /**
     * 获取所有运单列表
     **/
    public void getAllWayBillList(int page,int pagesize,HttpProtocol.Callback<AllWayBillBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        // Waybills share ALL_WAYBILL_LIST_URL with sureGet, which confirms receipt by waybill
        // number.
        Params.put("api_name","waybill_list");
        Params.put("page",page);
        Params.put("pagesize",pagesize);
        post(Urls.ALL_WAYBILL_LIST_URL,Params,AllWayBillBean.class,callback);
    }
    /**
     * 获取波波列表
     **/
    public void getWawaList(HttpProtocol.Callback<DialogExchangeGiftBean> callback) {
        HttpParams Params = new HttpParams();
        Params.put("token", UserHelper.get().getToken());
        // Parses into DialogExchangeGiftBean, the list that feeds the coin exchange made by
        // exchangeCoins.
        Params.put("api_name","get_wawa_list");
        post(Urls.MY_CHILD_URL,Params,DialogExchangeGiftBean.class,callback);
    }
    /**
     * 兑换金币
     **/
    public void exchangeCoins(String wawaNumber,HttpProtocol.Callback<BaseBean> callback) {
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","set_coin");
        // The caller's item string is sent under "w_list", the same key sendChild and
        // sendWawaAddress use for their item lists.
        params.put("w_list",wawaNumber);
        post(Urls.MY_CHILD_URL,params,BaseBean.class,callback);
    }


    /**
     * 地址列表
     **/
    public void getAddList(HttpProtocol.Callback<AddListBean> callback) {
        // All address calls share ADDRESS_IDEA_URL and differ by "addr_*" api names.
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","addr_list");
        post(Urls.ADDRESS_IDEA_URL,params, AddListBean.class,callback);
    }

    /**
     * 添加地址
     **/
    public void addAddress(String username,  String mobile, String addr, String addr_info, HttpProtocol.Callback<AddAddBean> callback) {
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","addr_add");
        // Username, mobile and both address parts are forwarded as given; any validation happens
        // before this call or on the server.
        params.put("username", username);

        params.put("mobile", mobile);

        params.put("addr", addr);

        params.put("addr_info", addr_info);
        post(Urls.ADDRESS_IDEA_URL,params, AddAddBean.class,callback);
    }

    /**
     * 修改地址
     **/
    public void changeAddress(String addr_id,String username,String mobile,String addr,String addr_info, HttpProtocol.Callback<AddAddBean> callback) {
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","addr_update");
        // Identical to addAddress apart from "addr_update" and the extra "addr_id" that picks the
        // record to change.
        params.put("addr_id", addr_id);
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("addr", addr);
        params.put("addr_info", addr_info);
        post(Urls.ADDRESS_IDEA_URL,params, AddAddBean.class,callback);
    }

    /**
     * 删除地址
     **/
    public void deleteAddress( String addr_id, HttpProtocol.Callback<DeleteAddBean> callback) {
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","addr_del");
        // Only the id is needed; the response parses into DeleteAddBean rather than the generic
        // BaseBean.
        params.put("addr_id", addr_id);
        post(Urls.ADDRESS_IDEA_URL,params, DeleteAddBean.class,callback);
    }

    /**
     * 翻译开关
     **/
    public void setTrans(Trans trans, HttpProtocol.Callback<BaseBean> callback){
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","trans");
        // The enum restricts "type" to "1" or "2"; changeLanguage sends the same "trans" name but
        // with any string.
        params.put("type", trans.getString());
        post(Urls.SET_IDEA_URL,params,BaseBean.class,callback);
    }
    /**
     * 修改语言
     **/
    public void changeLanguage(String trans, HttpProtocol.Callback<BaseBean> callback){
        // Same request as setTrans except that "type" is an unchecked free string.
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","trans");
        params.put("type", trans);
        post(Urls.SET_IDEA_URL,params,BaseBean.class,callback);
    }

    /**
     * 背景音乐开关
     **/
    public void setBgmusic(Trans trans,HttpProtocol.Callback<BaseBean> callback){
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","bgmusic");
        // Same Trans values as setTrans, sent under "bgmusic" on the settings endpoint.
        params.put("type", trans.getString());
        post(Urls.SET_IDEA_URL,params,BaseBean.class,callback);
    }

    /**
     * 音效开关
     **/
    public void setYX(Trans trans,HttpProtocol.Callback<BaseBean> callback){
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        params.put("api_name","yx");
        params.put("type", trans.getString());
        // Logs the outgoing type value before posting.
        LogPlus.e("setYX trans.getString() = "+trans.getString());
        post(Urls.SET_IDEA_URL,params,BaseBean.class,callback);
    }

    /**
     * 问答
     **/
    public void getFaq(HttpProtocol.Callback<GetFaqBean> callback){
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        // Read-only settings-endpoint fetch; only the token and "get_faq" are sent.
        params.put("api_name","get_faq");
        post(Urls.SET_IDEA_URL,params,GetFaqBean.class,callback);
    }

    /**
     * 用户协议
     **/
    public void getAgreement(HttpProtocol.Callback<UserAgreementBean> callback){
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        // Parses into UserAgreementBean; the endpoint is SET_IDEA_URL with "get_user_agreement".
        params.put("api_name","get_user_agreement");
        post(Urls.SET_IDEA_URL,params,UserAgreementBean.class,callback);
    }

    /**
     * 礼物收纳箱预约个数
     **/
    public void getConvertNum(HttpProtocol.Callback<ConvertNumBean> callback){
        HttpParams params = new HttpParams();
        params.put("token", UserHelper.get().getToken());
        // First of the gift calls on Urls.CONVERT, each selected by its "api_name".
        params.put("api_name","convertNum");
        post(Urls.CONVERT,params,ConvertNumBean.class,callback);
    }

    /**
     * 礼物收纳箱礼物列表
     **/
    public void getConvertList(String type,String page,String size,HttpProtocol.Callback<ConvertListBean> callback){
        // Four-argument overload, picked by arity over the three-argument getConvertList; it adds
        // "type", sends "giftList" and parses into ConvertListBean.
        HttpParams params = new HttpParams();
        params.put("api_name","giftList");
        params.put("token", UserHelper.get().getToken());
        params.put("type",type);
        params.put("page",page);
        params.put("size",size);
        // Page and size here are strings, while giftConverList passes ints for the same keys.
        post(Urls.CONVERT,params,ConvertListBean.class,callback);
    }

    /**
     * 礼物邮寄
     **/
    public void getConvertMailGift(String address_id, String gift_id, String remark, HttpProtocol.Callback<MailGiftBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","mailGift");
        params.put("token", UserHelper.get().getToken());
        // Address id, gift id and remark go out as given; the reply parses into MailGiftBean.
        params.put("address_id",address_id);
        params.put("gift_id",gift_id);
        params.put("remark",remark);
        post(Urls.CONVERT,params,MailGiftBean.class,callback);
    }

    /**
     * 获取礼物列表
     **/
    public void giftConverList(int page,int size,HttpProtocol.Callback<GetGiftListBean> callback){
        HttpParams params = new HttpParams();
        // Paged with int page and size on the CONVERT endpoint.
        params.put("api_name","giftConverList");
        params.put("token", UserHelper.get().getToken());
        params.put("page",page);
        params.put("size",size);
        post(Urls.CONVERT,params,GetGiftListBean.class,callback);
    }

    /**
     * 获取兑换礼物首页列表
     **/
    public void getConvertList(String page,String size,HttpProtocol.Callback<GetConvertListBean> callback){
        // Three-argument overload without "type"; it sends "convertList" and parses into
        // GetConvertListBean, so the two overloads hit different server actions.
        HttpParams params = new HttpParams();
        params.put("api_name","convertList");
        params.put("token", UserHelper.get().getToken());
        params.put("page",page);
        params.put("size",size);
        post(Urls.CONVERT,params,GetConvertListBean.class,callback);
    }



    /**
     * 礼物详情
     **/
    public void getGiftDetails(String gift_id,HttpProtocol.Callback<GiftDetailsBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","giftDetails");
        params.put("token", UserHelper.get().getToken());
        // Only the gift id is sent with the token.
        params.put("gift_id",gift_id);
        post(Urls.CONVERT,params,GiftDetailsBean.class,callback);
    }

    /**
     * 相似礼物列表
     **/
    public void getSameGfitList(String gift_id,String page,String size,HttpProtocol.Callback<SameGfitListBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","sameGfitList");
        params.put("token", UserHelper.get().getToken());
        // Paged by gift id with string page and size.
        params.put("gift_id",gift_id);
        params.put("page",page);
        params.put("size",size);
        post(Urls.CONVERT,params,SameGfitListBean.class,callback);
    }
    /**
     * 用户波波币的数量
     **/
    public void getBodyNum(String gift_id,HttpProtocol.Callback<BodyNumListBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","bodyNum");
        params.put("token", UserHelper.get().getToken());
        // Looks up the user's counts against a given gift id, parsed into BodyNumListBean.
        params.put("gift_id",gift_id);
        post(Urls.CONVERT,params,BodyNumListBean.class,callback);
    }


    /**
     * 兑换礼物
     **/
    public void giftConvert(String gift_id,String body_id,String body_num,HttpProtocol.Callback<GiftConvertBean> callback){
        HttpParams params = new HttpParams();
        // Uses the same "giftConvert" name as exchangeGift but targets CONVERT with body_id and
        // body_num, while exchangeGift targets CHARGE_URL with "w_list".
        params.put("api_name","giftConvert");
        params.put("token", UserHelper.get().getToken());
        params.put("body_id",body_id);
        params.put("gift_id",gift_id);
        params.put("body_num",body_num);
        post(Urls.CONVERT,params,GiftConvertBean.class,callback);
    }

    /**
     * 批量娃娃发货地址
     **/
    public void sendWawaAddress(String w_list,String addr_id,String remark,HttpProtocol.Callback<BaseBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","set_mail");
        params.put("token", UserHelper.get().getToken());
        // Sends the item list, address id and remark together as "set_mail" on MY_CHILD_URL.
        params.put("addr_id",addr_id);
        params.put("remark",remark);
        params.put("w_list",w_list);
        post(Urls.MY_CHILD_URL,params, BaseBean.class,callback);
    }
    /**
     * 批量发货
     **/
    public void sendChild(String w_list,HttpProtocol.Callback<SendChildBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","mail");
        params.put("token", UserHelper.get().getToken());
        // Sends only the item list as "mail", and the reply parses into SendChildBean.
        params.put("w_list",w_list);
        post(Urls.MY_CHILD_URL,params, SendChildBean.class,callback);
    }

    /**
     * 所有快递确认收货
     **/
    public void sureGet(String  waybillno,HttpProtocol.Callback<BaseBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","confirm");
        params.put("token", UserHelper.get().getToken());
        // Confirms by waybill number on the same endpoint as getAllWayBillList.
        params.put("waybillno",waybillno);
        post(Urls.ALL_WAYBILL_LIST_URL,params, BaseBean.class,callback);
    }
    /**
     * 兑换礼物
     **/
    public void exchangeGift(String gift_id,String num,HttpProtocol.Callback<BaseBean> callback){
        HttpParams params = new HttpParams();
        params.put("api_name","giftConvert");
        params.put("token", UserHelper.get().getToken());
        params.put("gift_id",gift_id);
        // The num argument is sent under "w_list" rather than a count key, and the endpoint is
        // CHARGE_URL.
        params.put("w_list",num);
        post(Urls.CHARGE_URL,params, BaseBean.class,callback);
    }

    /**
     * 微信支付
     */
    public void WXcharge(String channel, String pay_id, HttpProtocol.Callback<WxPaybean> callback){
        HttpParams Params = new HttpParams();
        Params.put("api_name","recharge");
        Params.put("token", UserHelper.get().getToken());
        Params.put("coin_id",pay_id);
        // The three recharge calls differ only by "type" ("1" here, then "2", then "3") and by the
        // bean the reply is parsed into; "coin_id" takes the caller's pay_id.
        Params.put("type","1");
        Params.put("channel",channel);
        post(Urls.CHARGE_URL,Params,WxPaybean.class,callback);
    }

    /**
     * 支付宝支付
     */
    public void ZFBcharge(String channel, String pay_id, HttpProtocol.Callback<ZfbPaybean> callback){
        HttpParams Params = new HttpParams();
        Params.put("api_name","recharge");
        Params.put("token", UserHelper.get().getToken());
        Params.put("coin_id",pay_id);
        // Type "2" with the same recharge parameters; the reply parses into ZfbPaybean.
        Params.put("type","2");
        Params.put("channel",channel);
        post(Urls.CHARGE_URL,Params,ZfbPaybean.class,callback);
    }

    /**
     * paypal支付
     */
    public void paypalRecharge(String channel, String pay_id, HttpProtocol.Callback<PaypalBean> callback){
        HttpParams Params = new HttpParams();
        Params.put("api_name","recharge");
        Params.put("token", UserHelper.get().getToken());
        Params.put("coin_id",pay_id);
        // Type "3"; the reply parses into PaypalBean.
        Params.put("type","3");
        Params.put("channel",channel);
        post(Urls.CHARGE_URL,Params,PaypalBean.class,callback);
    }

    /**
     * Two-value switch type for setTrans, setBgmusic and setYX; each constant carries the string
     * sent as "type".
     */
    public enum Trans{
        /**
         * ONE sends "1" and TWO sends "2"; the constant names carry no other meaning in this code.
         */
        ONE("1"),TWO("2");
        private String string;

        Trans(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }


    /**
     * 轮询充值订单状态，直到支付成功
     */
    public Observable<ChargeDetailsBean> rxCheckPayResult(final String oid) {
        // intervalRange(0, 14, 1, 3, SECONDS) emits 14 ticks, the first after 1 s and then every 3
        // s, so the last poll starts at 1 + 13 × 3 = 40 s. Each tick is flat-mapped to a new
        // order-detail request, so slow replies can overlap and arrive out of order. An error from
        // any request, or a reply whose data is null when status is read, ends the whole stream
        // with onError.
        return Observable.intervalRange(0, 14, 1, 3, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<? extends ChargeDetailsBean>>() {
            @Override
            public ObservableSource<? extends ChargeDetailsBean> apply(Long aLong) throws Exception {
                // Each tick ignores its counter and requests the same order id afresh.
                return rxChargerRecordDetail(oid);
            }
        }).takeUntil(new Predicate<ChargeDetailsBean>() {

            // takeUntil passes the first reply whose status is "1" and then completes, disposing
            // the timer and any requests still in flight, so at most one such reply gets through.
            @Override
            public boolean test(ChargeDetailsBean chargeDetailsBean) throws Exception {
                return "1".equals(chargeDetailsBean.data.status);
            }
        }).filter(new Predicate<ChargeDetailsBean>() {

            // The filter drops every reply whose status is not "1", so a subscriber sees exactly
            // one item on success or a plain completion with no item after all 14 polls fail to
            // match.
            @Override
            public boolean test(ChargeDetailsBean chargeDetailsBean) throws Exception {
                return "1".equals(chargeDetailsBean.data.status);
            }
        });
    }

    /**
     * 获取公司信息
     */
    public void getCompanyInfo(HttpProtocol.Callback<CompanyInfoBean> callback){
        HttpParams Params = new HttpParams();

        // Settings-endpoint fetch; getKnow follows the same shape with "get_know".
        Params.put("api_name","get_company_name");
        Params.put("token", UserHelper.get().getToken());
        post(Urls.SET_IDEA_URL,Params, CompanyInfoBean.class,callback);
    }

    /**
     * 娃娃须知
     */
    public void getKnow(HttpProtocol.Callback<KnowBean> callback){
        HttpParams Params = new HttpParams();

        Params.put("api_name","get_know");
        Params.put("token", UserHelper.get().getToken());
        post(Urls.SET_IDEA_URL,Params, KnowBean.class,callback);
    }

    /**
     * 获取支付列表
     */
    public void getPayList(HttpProtocol.Callback<PayBean> callback){
        HttpParams Params = new HttpParams();

        // Lives on the CONVERT endpoint, not the charge endpoint used by the recharge calls.
        Params.put("api_name","get_paytype_list");
        Params.put("token", UserHelper.get().getToken());
        post(Urls.CONVERT,Params, PayBean.class,callback);
    }

    /**
     * 上报友盟推送token，未登录或token为空时不上报
     */
    public void setUmengPushToken(String umengPushToken, HttpProtocol.Callback<BaseBean> callback){

        // Token and uid are read once, so the check below and the request use the same values.
        String userToken = UserHelper.get().getToken();
        String uid = UserHelper.get().getId();

        // TextUtils.isEmpty treats null and "" alike; if any of the three is empty nothing is sent
        // and the callback is never called, so callers must not wait on it.
        if (!TextUtils.isEmpty(userToken) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(umengPushToken)) {
            HttpParams Params = new HttpParams();
            Params.put("token", userToken);
            Params.put("uid", uid);

            // Wrapped like setSex, so a push token "t" becomes fields = {"androidtoken":"t"} on
            // the profile-update endpoint.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("androidtoken",umengPushToken);
            Params.put("fields",(jsonObject.toString()));
            post(Urls.UPDATE_NAME_OR_SEX_URL,Params,BaseBean.class,callback);
        }
    }
    /**
     * 获取更新信息
     */
    public void getVersion(HttpProtocol.Callback<VersionBean> callback){
        // Sends no token, so the version check works whether or not anyone is logged in.
        HttpParams Params = new HttpParams();
        Params.put("api_name","get_version");
        post(Urls.USERCODE_URL,Params,VersionBean.class,callback);
    }
}
