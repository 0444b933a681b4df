/*
 * Stand-in for Tencent IM's TIMMessageListener (com.tencent.TIMMessageListener, not served by any
 * registry). Set with TIMManager.addMessageListener; called on the main thread with the new group
 * messages the stand-in fetched. Answering true stops the messages going to later listeners.
 */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
