/*
 * Marquee notice item that exposes its six public fields through the MarqueeItem getters.
 */
package com.peltarel.wawalaile.home.bean;

import com.peltarel.wawalaile.home.bean.intfc.MarqueeItem;

/**
 * 抓中公告
 */
public class NewNotice implements MarqueeItem {

    /**
     * Per MarqueeItem.getType, "1" means a notice about one user and "3" a notice about two.
     */
    public String type;
    public String user;
    public String avatar;
    public String message;
    public String user2;
    public String avatar2;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getAvatar2() {
        return avatar2;
    }

    @Override
    public String getUser2() {
        return user2;
    }

    @Override
    public String toString() {
        // Leaves out both avatar fields and prints only type, user, message and user2.
        return "NewNotice{type=" + type + ", user=" + user + ", message=" + message + ", user2=" + user2 + "}";
    }
}
