/*
 * Stand-in for anet.channel.monitor.NetworkSpeed of Alibaba's network SDK (awcn): the speed level.
 */
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow,
    Fast
}
