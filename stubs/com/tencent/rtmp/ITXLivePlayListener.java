/*
 * Stand-in for Tencent LiteAV's com.tencent.rtmp.ITXLivePlayListener (LiteAV SDK, not served here).
 * Receives a TXLivePlayer's events (codes in TXLiveConstants) and network status.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
