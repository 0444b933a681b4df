/*
 * Stand-in for anet.channel.monitor.INetworkQualityChangeListener of Alibaba's network SDK (awcn):
 * told when the measured network speed level changes.
 */
package anet.channel.monitor;

public interface INetworkQualityChangeListener {

    void onNetworkQualityChanged(NetworkSpeed speedLevel);
}
