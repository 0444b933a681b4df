/*
 * Lifecycle operations for a stream publisher: start with an address, then pause, resume, stop and
 * destroy.
 */
package cn.ralvefen.liteavsdk.push;

/**
 * 推流项
 */
public interface PushItem {
    void startPush(String pushUrl);

    void resumePush();

    void pausePush();

    void stopPush();

    void destroyPush();
}
