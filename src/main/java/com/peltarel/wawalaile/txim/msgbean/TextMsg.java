/*
 * Plain message bean: an int type tag plus optional string fields, most of them public. The static
 * factories build the chat, player, appointment and enter/leave messages, and each sets only the
 * fields its kind uses, leaving the rest null. The @Type annotation checks int arguments at source
 * level only, so a type value set any other way is not checked. toString prints the fields up to
 * new_notice; status and room_ids are left out of it.
 */
package com.peltarel.wawalaile.txim.msgbean;

import android.support.annotation.IntDef;

import com.peltarel.wawalaile.home.bean.NewNotice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TextMsg {

    public static final int TYPE_CHAT = 1;//可知道是谁发的
    public static final int TYPE_PLAYER = 2;//进边抓边推
    public static final int TYPE_ENTER_ROOM = 3;//房间人数加一
    public static final int TYPE_LEAVE_ROOM = 4;//房间人数减一
    public static final int TYPE_APPOINT_GAME = 5;//预约游戏
    public static final int TYPE_CONTROL = 10;//服务器  controlOrder
    public static final int TYPE_MY_GAME = 11;//服务器  myGame
    public static final int TYPE_NOTICE = 12;//服务器  notice
    public static final int TYPE_SERVER_NEED_FETCH_ROOMINFO = 13;//服务器 roominfo有变,需要请求一次
    public static final int TYPE_SERVER_NOTIALL_GAMECANPLAY = 14;//服务器 可玩游戏列表,通知所有人
    public static final int TYPE_ROOM_STATUS = 15;//房间状态的变更

    /**
     * SOURCE retention means only lint or the compiler sees this set. The annotation is gone at
     * runtime, so a type assigned directly to the public field is never checked against these
     * constants.
     */
    @IntDef({TYPE_CHAT, TYPE_PLAYER, TYPE_ENTER_ROOM, TYPE_LEAVE_ROOM
            , TYPE_CONTROL, TYPE_MY_GAME, TYPE_NOTICE, TYPE_SERVER_NEED_FETCH_ROOMINFO,TYPE_SERVER_NOTIALL_GAMECANPLAY
    , TYPE_APPOINT_GAME, TYPE_ROOM_STATUS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    public int type;
    public String success;
    public String name;
    public String avatar;
    public String message;
    public String room_id;//roomId
    public String game_id;//gameId
    public String user_id;
    public NewNotice new_notice;

    public String status;//status 1可以玩2正在玩3异常状态

    public String room_ids;//用逗号分割的字符串

    /**
     * Leaves type at 0, which matches none of the constants, so whoever builds the message this
     * way must set type.
     */
    public TextMsg() {
    }

    public TextMsg(@Type int type) {
        this.type = type;
    }

    public static TextMsg newChatText(String userId, String name, String text) {
        TextMsg msg = new TextMsg(TYPE_CHAT);
        msg.user_id = userId;
        msg.name = name;
        msg.message = text;
        return msg;
    }

    public static TextMsg newPlayerText(String userId, String gameId, String name, String avatar) {
        TextMsg msg = new TextMsg(TYPE_PLAYER);
        msg.user_id = userId;
        msg.game_id = gameId;
        msg.name = name;
        msg.avatar = avatar;
        return msg;
    }

    public static TextMsg newAppointGameText(String userId, String roomId) {
        TextMsg msg = new TextMsg(TYPE_APPOINT_GAME);
        msg.user_id = userId;
        msg.room_id = roomId;
        return msg;
    }

    /**
     * The flag picks the constant: true gives TYPE_ENTER_ROOM (3) and false gives TYPE_LEAVE_ROOM
     * (4). Only user_id is filled in.
     */
    public static TextMsg newEnterLeaveRoomText(boolean enter, String userId) {
        int type = enter ? TYPE_ENTER_ROOM : TYPE_LEAVE_ROOM;
        TextMsg msg = new TextMsg(type);
        msg.user_id = userId;
        return msg;
    }

    @Override
    public String toString() {
        return "TextMsg{" +
                "type=" + type +
                ", success=" + success +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", message='" + message + '\'' +
                ", room_id='" + room_id + '\'' +
                ", game_id='" + game_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", new_notice=" + new_notice +
                '}';
    }
}
