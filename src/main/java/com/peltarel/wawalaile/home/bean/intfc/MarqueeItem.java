/*
 * Read-only view of one marquee notice: a type, up to two users with their avatars, and a message.
 */
package com.peltarel.wawalaile.home.bean.intfc;

/**
 * 首页滚动公告的一项
 */
public interface MarqueeItem {

    /**
     * "1" 一个用户, "3" 两个用户
     */
    String getType();

    String getUser();

    String getAvatar();

    String getMessage();

    String getAvatar2();

    String getUser2();
}
