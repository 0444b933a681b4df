/*
 * Mutable chat entry that holds the sender's name, the text, and a flag for whether the local user
 * sent it; the name and text are exposed through MessageItem for the chat list.
 */
package com.peltarel.wawalaile.game.model;

import com.peltarel.wawalaile.game.model.intfc.MessageItem;

/**
 * 房间聊天消息
 */
public class ChatMessage implements MessageItem {

    private String mName;
    private String mMessage;
    private boolean mIsMe; // 是否自己发的

    public void setName(String name) {
        mName = name;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMe(boolean me) {
        mIsMe = me;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
