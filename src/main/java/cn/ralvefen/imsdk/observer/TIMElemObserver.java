/*
 * Splits each incoming message into its elements and calls onNewTIMElem once per non-null element,
 * in element order, passing along the parent message and the element's type.
 */
package cn.ralvefen.imsdk.observer;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

/**
 * 按消息元素分发: 每条消息的每个元素调用一次onNewTIMElem
 */
public abstract class TIMElemObserver extends MessageObserver {

    @Override
    public void onNewMessage(TIMMessage message) {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem != null) {
                onNewTIMElem(message, elem.getType(), elem);
            }
        }
    }

    public abstract void onNewTIMElem(TIMMessage message, TIMElemType elemType, TIMElem elem);
}
