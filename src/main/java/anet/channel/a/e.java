/*
 * Logs each network quality change along with b_2.a().c() times 1024. It then sets the core pool
 * size of d.a() to 3 when the speed is Slow and to 2 for any other level.
 */
package anet.channel.a;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.monitor.b_2;
import anet.channel.util.ALog;

final class e implements INetworkQualityChangeListener {
    e() {
    }

    @Override
    public void onNetworkQualityChanged(NetworkSpeed speedLevel) {
        ALog.i("awcn.ThreadPoolExecutorFactory", "", null, "Network", speedLevel, "Speed", Integer.valueOf(((int) b_2.a().c()) * 1024));
        d.a().setCorePoolSize(speedLevel != NetworkSpeed.Slow ? 2 : 3);
    }
}
