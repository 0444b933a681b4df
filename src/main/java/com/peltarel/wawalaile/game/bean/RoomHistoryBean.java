/*
 * Holds a room's catch-history response: a status code, a message and a list of records. Each
 * record exposes its thumbnail avatar, nickname, ctime and video fields through RecentCatchItem,
 * which is what RecentCatchAdapter reads.
 */
package com.peltarel.wawalaile.game.bean;

import com.peltarel.wawalaile.game.bean.intfc.RecentCatchItem;

import java.util.List;

public class RoomHistoryBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements RecentCatchItem{

        public String hid;
        public String user_id;
        public String video;
        public String img;
        /**
         * Returned as the catch time, which RecentCatchAdapter subtracts from the current Unix
         * time in seconds.
         */
        public long ctime;
        public String room_id;
        public String passtime;
        public int success;
        public String user_nicename;
        public String avatar_thumb;

        @Override
        public String getAvatar() {
            return avatar_thumb;
        }

        @Override
        public String getName() {
            return user_nicename;
        }

        @Override
        public long getCatchTime() {
            return ctime;
        }

        @Override
        public String getVideoUrl() {
            return video;
        }
    }
}
