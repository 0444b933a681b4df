/*
 * Connects a game room to its chat group. It joins the group named by the room id, keeps that
 * group's conversation for sending, and passes received text messages to the GamePresenter.
 * Incoming elements arrive through a TIMElemObserver. joinGroup registers it with MessageEvent,
 * and it is removed when the join fails or in onDestroy. Text from this room's group, from the
 * group with peer "0", or from any non-group conversation is unpacked by MessageFactory and handed
 * on. Join and leave results go to an optional GroupActionCallback, which must be set before
 * joinGroup to see the join result.
 */
package com.peltarel.wawalaile.game;

import cn.ralvefen.commonlibrary.utils.LogPlus;
import cn.ralvefen.imsdk.event.MessageEvent;
import cn.ralvefen.imsdk.observer.MessageObserver;
import cn.ralvefen.imsdk.observer.TIMElemObserver;

import com.google.gson.Gson;
import com.peltarel.wawalaile.txim.MessageFactory;
import com.peltarel.wawalaile.txim.manager.TXGroupMgr;
import com.peltarel.wawalaile.txim.manager.TXLoginMgr;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;
import com.peltarel.wawalaile.utils.helper.UserHelper;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

public class MessageBusiness implements GameContract.MessageBusiness {

    private String mUserId;
    private String mTxUserId;
    /**
     * Set only when joinGroup succeeds; until then, sendTextMessage sends nothing.
     */
    private TIMConversation mConversation;
    private String mRoomId;
    /**
     * May be null; every call site checks it before use.
     */
    private GameContract.GroupActionCallback mGroupActionCallback;
    /**
     * Receives every accepted text message through onReceiveTextMessage.
     */
    GamePresenter mGamePresenter;

    private final UserHelper mUserHelper;
    private final Gson mGson;
    /**
     * Created once in the constructor, registered in joinGroup, and set to null in onDestroy after
     * it is unregistered.
     */
    private MessageObserver mMessageObserver;


    public MessageBusiness(String roomId, GamePresenter presenter) {
        mRoomId = roomId;
        mGamePresenter = presenter;

        mUserHelper = UserHelper.get();
        mUserId = mUserHelper.getId();
        mTxUserId = TXLoginMgr.getInstance().getLoginUser();

        mGson = new Gson();

        // The observer only forwards to handleReceiveMessage, where the filtering happens.
        mMessageObserver = new TIMElemObserver() {
            @Override
            public void onNewTIMElem(TIMMessage msg, TIMElemType elemType, TIMElem elem) {
                handleReceiveMessage(msg, elemType, elem);
            }
        };
    }

    private void handleReceiveMessage(TIMMessage msg, TIMElemType elemType, TIMElem elem) {
        msg.getSender();
        msg.getSenderProfile();
        TIMConversation conversation = msg.getConversation();
        LogPlus.e("收到消息" + elem);
        // With mRoomId "123", a group message from peer "123" or "0" passes and one from "456" is
        // dropped; messages from conversations that are not groups skip this check.
        boolean isThisGroupOrZero = mRoomId.equals(conversation.getPeer()) || "0".equals(conversation.getPeer());
        if (TIMConversationType.Group == conversation.getType() && !isThisGroupOrZero) {
            //非当前群且会话不是 "0" 的群消息，不作处理
            return;
        }
        // Only Text elements are handled, and a null result from unzipText is dropped.
        if (elemType == TIMElemType.Text) {
            TextMsg textMsg = MessageFactory.unzipText(elem);
            if (textMsg != null) {
                onReceiveTextMessage(textMsg);
            }
        }
    }


    /**
     * 设置群组操作回调
     *
     * @param callback
     */
    @Override
    public void setGroupActionCallback(GameContract.GroupActionCallback callback) {
        mGroupActionCallback = callback;
    }

    @Override
    public void joinGroup() {
        // The observer is registered before the join request, so messages can arrive before
        // mConversation is set.
        MessageEvent.getInstance().addMessageObserver(mMessageObserver);
        final String groupId = mRoomId;
        TXGroupMgr.getInstance().joinGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                String errMsg = "加群失败,group=" + groupId + "，code=" + code + ",desc=" + desc;
                LogPlus.e(errMsg);
                // Unregistering on failure means a failed join leaves no observer behind.
                MessageEvent.getInstance().deleteMessageObserver(mMessageObserver);
                if (mGroupActionCallback != null) {
                    mGroupActionCallback.onJoinGroupFailure(code, errMsg);
                }
            }

            @Override
            public void onSuccess() {
                // mConversation is stored only here, and that is what lets sendTextMessage send.
                mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                if (mGroupActionCallback != null) {
                    mGroupActionCallback.onJoinGroupSuccess();
                }
            }
        });
    }


    @Override
    public void quitGroup() {
        final String groupId = mRoomId;
        // beforeLeaveGroup fires synchronously, before the quit request is issued.
        if (mGroupActionCallback != null) {
            mGroupActionCallback.beforeLeaveGroup();
        }
        TXGroupMgr.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                LogPlus.e("退群失败,group=" + groupId + "，code=" + code + ",desc=" + desc);
                if (mGroupActionCallback != null) {
                    mGroupActionCallback.onLeaveGroupFailure();
                }
            }

            @Override
            public void onSuccess() {
                if (mGroupActionCallback != null) {
                    mGroupActionCallback.onLeaveGroupSuccess();
                }
                LogPlus.e("退群成功,group=" + groupId);
            }
        });
    }

    @Override
    public void onReceiveTextMessage(TextMsg msg) {
        // Passes straight to the presenter with no further filtering.
        mGamePresenter.onReceiveTextMessage(msg);
    }

    @Override
    public void sendTextMessage(TextMsg textMsg, boolean doShow) {
        // Without a conversation, that is before a successful join or after a failed one, the
        // message is dropped without notice.
        if (mConversation != null) {
            // 构造一条消息
            TIMMessage msg = MessageFactory.makeTextMessage(textMsg);
            if (msg == null) {
                return;
            }
            // With doShow, the message goes to MessageEvent locally before sending, whatever the
            // send result turns out to be.
            if (doShow) {
                MessageEvent.getInstance().onNewMessage(msg);
            }
            // The send result is only logged; callers are not told of failure.
            mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    LogPlus.e("发送消息失败，code: " + code + " desc: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage message) {
                    LogPlus.e("发送消息成功");
                }
            });
        }
    }


    /**
     * The start, pause, resume and stop hooks do no work; only onDestroy releases anything.
     */
    @Override
    public void onStart() {
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // The observer is removed first, so no message reaches the presenter during the quit;
        // quitGroup then reports through the group callback.
        MessageEvent.getInstance().deleteMessageObserver(mMessageObserver);
        mMessageObserver = null;
        quitGroup();
    }


    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class BaseGroupActionCallback implements GameContract.GroupActionCallback {
        @Override
        public void onJoinGroupSuccess() {

        }

        @Override
        public void onJoinGroupFailure(int code, String desc) {

        }

        @Override
        public void beforeLeaveGroup() {

        }

        @Override
        public void onLeaveGroupSuccess() {

        }

        @Override
        public void onLeaveGroupFailure() {

        }
    }
}
