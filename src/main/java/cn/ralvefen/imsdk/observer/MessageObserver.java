/*
 * Bridges java.util.Observer to a typed callback: update passes through only TIMMessage arguments
 * and ignores any other value, including null.
 */
package cn.ralvefen.imsdk.observer;

import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * MessageEvent的观察者: 每条新消息调用一次onNewMessage
 */
public abstract class MessageObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TIMMessage) {
            onNewMessage((TIMMessage) arg);
        }
    }

    public abstract void onNewMessage(TIMMessage message);
}
