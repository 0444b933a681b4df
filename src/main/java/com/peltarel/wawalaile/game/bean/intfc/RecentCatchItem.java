package com.peltarel.wawalaile.game.bean.intfc;

public interface RecentCatchItem {
    String getAvatar(); // 头像

    String getName(); // 名字

    long getCatchTime(); // 抓中时间

    String getVideoUrl(); // 视频地址
}
