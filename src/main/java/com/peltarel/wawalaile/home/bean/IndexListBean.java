/*
 * Response bean for the room list. Each DataBean exposes its fields through HomeItem and compares
 * by room_id alone, so two beans for the same room are equal even when their status or price
 * differ.
 */
package com.peltarel.wawalaile.home.bean;

import com.peltarel.wawalaile.home.bean.intfc.HomeItem;

import java.util.List;

public class IndexListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements HomeItem {

        public String room_id;
        public String room_name;
        public String cover;
        public int status;
        public int needcoin; // 每局花费的币

        @Override
        public String getCover() {
            return cover;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String getName() {
            return room_name;
        }

        @Override
        public int getPrice() {
            return needcoin;
        }

        @Override
        public String getRoomId() {
            return room_id;
        }

        // 定时刷新按房间替换旧条目(refreshData用equals找)
        @Override
        public boolean equals(Object o) {
            // Equal only when room_id is non-null and matches, so a bean with a null room_id
            // equals nothing, not even itself.
            return o instanceof DataBean && room_id != null && room_id.equals(((DataBean) o).room_id);
        }

        @Override
        public int hashCode() {
            // Hashes room_id alone, so beans that are equal share a hash; a null room_id gives 0.
            return room_id == null ? 0 : room_id.hashCode();
        }
    }
}
