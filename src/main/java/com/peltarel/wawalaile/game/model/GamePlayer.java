/*
 * Describes the player currently in a game, built either from room info or from a text message,
 * with public mutable fields and a readable toString.
 */
package com.peltarel.wawalaile.game.model;

import android.text.TextUtils;

import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;

/**
 * 正在游戏的玩家
 */
public class GamePlayer {

    public String id;
    public String gameId;
    public String name;
    public String avatar;

    public GamePlayer(String id, String gameId, String name, String avatar) {
        this.id = id;
        this.gameId = gameId;
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * @return 房间里没有进行中的游戏时返回null
     */
    public static GamePlayer from(RoomInfoBean.Info.NowUser nowUser, RoomInfoBean.Info.NowGame nowGame) {
        // Returns null when the user or game info is missing or the user id is empty, for example
        // when nobody is playing in the room.
        if (nowUser == null || nowGame == null || TextUtils.isEmpty(nowUser.id)) {
            return null;
        }
        // Falls back to the thumbnail when the full avatar is null or empty.
        String avatar = TextUtils.isEmpty(nowUser.avatar) ? nowUser.avatar_thumb : nowUser.avatar;
        return new GamePlayer(nowUser.id, nowGame.id, nowUser.user_nicename, avatar);
    }

    public static GamePlayer from(TextMsg textMsg) {
        // Copies the message fields as they are, with no checks.
        return new GamePlayer(textMsg.user_id, textMsg.game_id, textMsg.name, textMsg.avatar);
    }

    @Override
    public String toString() {
        return "GamePlayer{" +
                "id='" + id + '\'' +
                ", gameId='" + gameId + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
