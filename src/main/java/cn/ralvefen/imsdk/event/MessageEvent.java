/*
 * Acts as a single process-wide hub that receives batches of new IM messages as the SDK listener
 * and rebroadcasts each non-null message, one at a time, to registered observers through
 * java.util.Observable.
 */
package cn.ralvefen.imsdk.event;

import cn.ralvefen.imsdk.observer.MessageObserver;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * IM新消息的分发: 作为TIMManager的消息监听,把每条新消息通知给观察者
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent sInstance;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        // Double-checked locking: the volatile field, together with the second check under the
        // lock, ensures that only one instance is created even when threads race.
        MessageEvent instance = sInstance;
        if (instance == null) {
            synchronized (MessageEvent.class) {
                instance = sInstance;
                if (instance == null) {
                    sInstance = instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    public void addMessageObserver(MessageObserver observer) {
        // Observable ignores an observer that was already added, so registering twice still yields
        // one callback per message.
        addObserver(observer);
    }

    public void deleteMessageObserver(MessageObserver observer) {
        deleteObserver(observer);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (msgs != null) {
            for (TIMMessage msg : msgs) {
                onNewMessage(msg);
            }
        }
        return false;
    }

    /**
     * 一条新消息(收到的,或本地显示自己发的)
     */
    public void onNewMessage(TIMMessage msg) {
        if (msg == null) {
            return;
        }
        // setChanged must come first, because without it notifyObservers does nothing; observers
        // run synchronously on the calling thread.
        setChanged();
        notifyObservers(msg);
    }
}
