package com.peltarel.wawalaile.game.model.intfc;

/**
 * 聊天列表的一项
 */
public interface MessageItem {
    String getName(); // 发送者名字

    String getMessage(); // 内容
}
