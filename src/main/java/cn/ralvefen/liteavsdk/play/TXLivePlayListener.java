/*
 * Callback contract for a play item: events and network status arrive together with the item and
 * the address it is playing.
 */
package cn.ralvefen.liteavsdk.play;

import android.os.Bundle;

/**
 * 播放项的事件监听
 *
 * @param <T> 播放项
 */
public interface TXLivePlayListener<T> {
    void onPlayEvent(T item, String playUrl, int event, Bundle param);

    void onNetStatus(T item, String playUrl, Bundle status);
}
