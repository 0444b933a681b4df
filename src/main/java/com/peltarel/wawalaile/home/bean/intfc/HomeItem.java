package com.peltarel.wawalaile.home.bean.intfc;

/**
 * 首页房间列表的一项
 */
public interface HomeItem {

    /**
     * 房间状态: 0空闲, 1补货中, 2维护中, 3游戏中, 4暂停使用
     */
    int[] STATUS_ARRAY = new int[]{0, 1, 2, 3, 4};

    String getCover();

    int getStatus();

    void setStatus(int status);

    String getName();

    int getPrice();

    String getRoomId();
}
