/*
 * Observer that passes only Integer arguments on as a game status code, unboxed to int; any other
 * argument is ignored.
 */
package com.peltarel.wawalaile.game.observer;

import java.util.Observable;
import java.util.Observer;

/**
 * 游戏状态变化的观察者，见 GameStatusChangeEvent
 */
public abstract class GameStatusChangeObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer) {
            onGameStatusChange((Integer) arg);
        }
    }

    public abstract void onGameStatusChange(int status);
}
