/*
 * A single shared observable that broadcasts integer game status codes. Callers get the instance
 * from getInstance and register GameStatusChangeObserver instances. setGameStatus then pushes each
 * code to every registered observer.
 */
package com.peltarel.wawalaile.game.event;

import com.peltarel.wawalaile.game.observer.GameStatusChangeObserver;

import java.util.Observable;
import java.util.Observer;

public class GameStatusChangeEvent extends Observable {

    private static volatile GameStatusChangeEvent sInstance;

    public static GameStatusChangeEvent getInstance() {
        // Copying the volatile field into a local means it is read only once when already created;
        // the second check inside the lock keeps two threads from both constructing.
        GameStatusChangeEvent sInstance1 = sInstance;
        if (sInstance1 == null) {
            synchronized (GameStatusChangeEvent.class) {
                sInstance1 = sInstance;
                if (sInstance1 == null) {
                    sInstance = sInstance1 = new GameStatusChangeEvent();
                }
            }
        }
        return sInstance1;
    }

    @Override
    public synchronized void addObserver(Observer o) {
        // Any observer that is not a GameStatusChangeObserver is rejected with
        // IllegalArgumentException, including the generic Observable addObserver path.
        if (!(o instanceof GameStatusChangeObserver)) {
            throw new IllegalArgumentException("只允许GameStatusChangeObserver");
        }
        super.addObserver(o);
    }

    public void addGameStatusChangeEventObserver(GameStatusChangeObserver observer) {
        this.addObserver(observer);
    }

    public void deleteGameStatusChangeEventObserver(GameStatusChangeObserver observer) {
        this.deleteObserver(observer);
    }

    public void clearObservers() {
        this.deleteObservers();
    }

    public void setGameStatus(int status) {
        // Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
        // must come first; the int reaches observers boxed as an Integer.
        this.setChanged();
        this.notifyObservers(status);
    }
}
