/*
 * Turns the generic element callback into a text-message callback. Only Text elements are passed
 * to MessageFactory.unzipText, and onNewTextMsg runs only when that returns non-null.
 */
package com.peltarel.wawalaile.txim.observer;

import cn.ralvefen.imsdk.observer.TIMElemObserver;

import com.peltarel.wawalaile.txim.MessageFactory;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

public abstract class TextMsgObserver extends TIMElemObserver {

    @Override
    public void onNewTIMElem(TIMMessage message, TIMElemType elemType, TIMElem elem) {
        if (elemType == TIMElemType.Text) {
            TextMsg textMsg = MessageFactory.unzipText(elem);
            // Elements that decode to null are dropped without notice, so subclasses never get a
            // null textMsg.
            if (textMsg != null) {
                onNewTextMsg(message, textMsg);
            }
        }
    }

    public abstract void onNewTextMsg(TIMMessage message, TextMsg textMsg);
}
