/*
 * Holds the room-info response: a code, a message and one Info record describing the room, the
 * user currently playing, that player's ongoing game, queue position and the audio and video
 * stream addresses. Info and its two nested records implement Serializable, so the whole room
 * description can be written with Java serialization as one object.
 */
package com.peltarel.wawalaile.game.bean;

import java.io.Serializable;
import java.util.List;

public class RoomInfoBean {

    public int code;
    public String msg;
    public Info data;

    public static class Info implements Serializable{

        public String id;
        public String room_no;
        public String room_name;
        public String game_config_id;
        public String device_id;
        public String play_user_id;
        public String count;
        public String user_id;
        public String is_show;
        public String status;
        public String max_user;
        public String ctime;
        public String type_id;
        public NowUser now_user;
        public String fac_id;
        public String claw_count;
        public String video1_pull;
        public String video2_pull;
        public String play_user_avatar;
        public String audio_pull;
        public String audio_push;
        public String proba_model;
        public String channel_no;
        public String gifticon;
        public String giftname;
        public String convert; // 1钻石=n娃娃币，文字
        public String bgmusic; // 背景音乐url
        public int needcoin; // 玩家当前币
        public String zhuazhong_count; // 玩家当前抓中的娃娃数
        public NowGame now_game; // 玩家游戏房间信息
        public String front_anchor; // 正摄像头地址
        public String side_anchor; // 侧摄像头地址
        public List<String> img; // 娃娃机视频封面

        public String wawa_num; // 当前游戏配置中的娃娃数量
        public String all_wait_num; // 娃娃机排队总人数

        /**
         * As Java ints the queue fields hold 0 when never set, whereas the String counts above
         * hold null.
         */
        public int front_wait_num; // 前方等待的人数
        public int my_wait_rownum; // 我的排队位置

        public int spendcoin;

        public static class NowUser implements Serializable{

            public String id;
            public String user_nicename;
            public String avatar;
            public String avatar_thumb;
        }

        /**
         * Details of the player's current game; ctime here is a long, while the other values,
         * including the coin amounts, are kept as strings.
         */
        public static class NowGame implements Serializable{

            public String id;
            public String user_id;
            public String room_id;
            public String img;
            public String video;
            public String name;
            public String totals;
            public String success;
            public String gametime;
            public String usetime;
            public String status;
            public long ctime;
            public String coin;
            public String coin_sys_give;
        }
    }
}
