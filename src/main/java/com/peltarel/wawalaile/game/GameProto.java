/*
 * Builds and posts the game-room API requests. All of them go to the same room URL and are told
 * apart by the api_name parameter. Each request carries the signed-in user's token from UserHelper
 * along with its own fields. Several requests come in pairs: one form passes a callback to post,
 * the other returns an Observable from rxPost. rx_goto_room chooses between quick start and a
 * named room, and exit_room posts with a callback whose bodies are empty. The single instance is
 * reached through get(), and the class inherits WrapHttpProtocol's token-error handling.
 */
package com.peltarel.wawalaile.game;

import android.text.TextUtils;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.lzy.okgo.model.HttpParams;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.http.WrapHttpProtocol;
import com.peltarel.wawalaile.game.bean.RoomHistoryBean;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.game.bean.StartGameBean;
import com.peltarel.wawalaile.game.model.Cmd;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import io.reactivex.Observable;

import java.io.File;

public class GameProto extends WrapHttpProtocol {
    /**
     * Private so that the instance held by InstanceHolder and returned by get() is the only one.
     */
    private GameProto() {

    }

    /**
     * InstanceHolder is loaded on the first call, so JVM class initialisation builds the instance
     * lazily and exactly once.
     */
    public static GameProto get() {
        return InstanceHolder.sProtocol;
    }

    /**
     * 根据房间号获取该房间下所有游戏状态与游戏显示房间状态
     *
     * @param roomId
     * @param callback
     */
    public void room_info(String roomId, HttpProtocol.Callback<RoomInfoBean> callback) {
        // Callback form; rx_room_info sends the same three parameters.
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_info");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());

        // The response is parsed into RoomInfoBean and delivered to the callback.
        post(Urls.URL_ROOM, httpParams, RoomInfoBean.class, callback);
    }

    /**
     * 根据房间号获取该房间下所有游戏状态与游戏显示房间状态
     *
     * @param roomId
     * @return
     */
    public Observable<RoomInfoBean> rx_room_info(String roomId) {
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_info");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());

        return rxPost(Urls.URL_ROOM, httpParams, RoomInfoBean.class);

    }

    /**
     * 获取一个可用的游戏房间与游戏房间状态
     *
     * @return
     */
    public Observable<RoomInfoBean> rx_quick_start() {
        // Sends the user id instead of a room id, so the server picks the room; the reply uses the
        // same RoomInfoBean type as a room lookup.
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "available_room");
        //用户id
        httpParams.put("uid", UserHelper.get().getId());
        //用户token
        httpParams.put("token", UserHelper.get().getToken());

        return rxPost(Urls.URL_ROOM, httpParams, RoomInfoBean.class);
    }


    /**
     * 快速开始或按房间号进入
     *
     * @param roomId
     * @return
     */
    public Observable<RoomInfoBean> rx_goto_room(String roomId) {
        // A null or empty roomId means quick start; for example, roomId "12" goes to
        // rx_room_info("12").
        if (TextUtils.isEmpty(roomId)) {
            return rx_quick_start();
        } else {
            return rx_room_info(roomId);
        }
    }

    /**
     * @param roomId
     * @param callback
     */
    public void room_history(String roomId, HttpProtocol.Callback<RoomHistoryBean> callback) {
        // Callback form of the room history request; rxRoomHistory sends the same parameters.
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_history");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());

        post(Urls.URL_ROOM, httpParams, RoomHistoryBean.class, callback);
    }

    /**
     * @param roomId
     * @return
     */
    public Observable<RoomHistoryBean> rxRoomHistory(String roomId) {
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_history");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());

        return rxPost(Urls.URL_ROOM, httpParams, RoomHistoryBean.class);
    }


    /**
     * 接口名称	roomwait_edit
     * 所需参数		room_id
     */
    public void roomwait_edit(String room_id, HttpProtocol.Callback<BaseBean> callback) {
        // Sends only the room and the token, and reads the result as the generic BaseBean.
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "roomwait_edit");
        //房间ID
        httpParams.put("room_id", room_id);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());

        post(Urls.URL_ROOM, httpParams, BaseBean.class, callback);
    }

    /**
     * 开始游戏
     *
     * @param roomId
     * @param callback
     */
    public void room_game_start(String roomId, HttpProtocol.Callback<StartGameBean> callback) {
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_game_start");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());
        // The reply is parsed as StartGameBean; rx_room_game_start returns the same type as an
        // Observable.
        post(Urls.URL_ROOM, httpParams, StartGameBean.class, callback);
    }

    public Observable<StartGameBean> rx_room_game_start(String roomId) {
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_game_start");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());
        return rxPost(Urls.URL_ROOM, httpParams, StartGameBean.class);
    }

    /**
     * 开始游戏后用户可发送的游戏命令
     */
    public void room_game_cmd(String roomId, Cmd cmd, HttpProtocol.Callback<BaseBean> callback) {
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_game_cmd");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());
        // cmd.getCmd() supplies the command value; a null cmd throws NullPointerException here,
        // before anything is posted.
        httpParams.put("cmd", cmd.getCmd());
        post(Urls.URL_ROOM, httpParams, BaseBean.class, callback);
    }

    public Observable<BaseBean> rx_room_game_cmd(String roomId, Cmd cmd) {
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_game_cmd");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());
        httpParams.put("cmd", cmd.getCmd());
        return rxPost(Urls.URL_ROOM, httpParams, BaseBean.class);
    }

    /**
     * 上传一个文件
     *
     * @param roomId
     * @param gameId
     * @param file
     * @return
     */
    public Observable<BaseBean> room_video_upload(String roomId, String gameId, File file) {
        // Logs the room, game and file before building the request.
        LogPlus.e("上传文件,room_id=" + roomId + ",game_id=" + gameId + ",file=" + file);
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "room_video_upload");
        //房间ID
        httpParams.put("room_id", roomId);
        //游戏id
        httpParams.put("game_id", gameId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());
        //文件
        httpParams.put("video", file);
        // HttpParams holds the File under "video" next to the text fields, so this post carries a
        // file part along with them.
        return rxPost(Urls.URL_ROOM, httpParams, BaseBean.class);
    }

    public void exit_room(String roomId) {
        HttpParams httpParams = new HttpParams();
        //接口名称
        httpParams.put("api_name", "exit_room");
        //房间ID
        httpParams.put("room_id", roomId);
        //用户token
        httpParams.put("token", UserHelper.get().getToken());

        // The callback bodies are empty, so the caller learns nothing about success or failure.
        post(Urls.URL_ROOM, httpParams, BaseBean.class, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {

            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }

    /**
     * Holder class that gives the lazy, one-time creation of the single instance.
     */
    private static class InstanceHolder {
        private static final GameProto sProtocol = new GameProto();
    }
}
