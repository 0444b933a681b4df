/*
 * Stand-in for Tencent IM's TIMGroupManager (com.tencent.TIMGroupManager, not served by any
 * registry): joins and quits groups on the IM part of the game-server stand-in (apis "join",
 * "quit"). Any group id may be joined; the server makes the group on first use.
 */
package com.tencent;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The reason is not sent: joining is never refused. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        groupCall("join", groupId, callBack);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        groupCall("quit", groupId, callBack);
    }

    private void groupCall(String api, String groupId, final TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user.isEmpty()) {
            manager.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupId == null || groupId.isEmpty()) {
            manager.fail(callBack, TIMManager.ERR_INVALID_PARAMETERS, "no group id");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("identifier", user);
        params.put("group", groupId);
        manager.call(api, params, TIMManager.answer(callBack));
    }
}
