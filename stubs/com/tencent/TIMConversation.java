/*
 * Stand-in for Tencent IM's TIMConversation (com.tencent.TIMConversation, not served by any
 * registry): a group conversation sends its messages' text through the IM part of the game-server
 * stand-in (api "send").
 */
package com.tencent;

import java.util.HashMap;
import java.util.Map;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        final String user = manager.getLoginUser();
        if (user.isEmpty()) {
            manager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // The SDK also sends C2C conversations and non-text elements; this stub refuses any
        // conversation that is not a group, and sends only the joined text of the message's text
        // elements.
        if (type != TIMConversationType.Group || msg == null) {
            manager.fail(callBack, TIMManager.ERR_INVALID_PARAMETERS, "only group messages are carried");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("identifier", user);
        params.put("group", peer);
        params.put("text", msg.text());
        manager.call("send", params, new TIMManager.Answer() {
            @Override
            public void ok(com.google.gson.JsonElement data) {
                msg.sent(TIMConversation.this, user);
                if (callBack != null) callBack.onSuccess(msg);
            }

            @Override
            public void error(int code, String desc) {
                if (callBack != null) callBack.onError(code, desc);
            }
        });
    }
}
