/*
 * Keeps one lazily created instance of the app's HTTP protocol, built by the holder class on the
 * first call to get().
 */
package com.peltarel.wawalaile.base.http;

public class SampleProto extends WrapHttpProtocol {
    private SampleProto() {

    }

    public static SampleProto get() {
        return InstanceHolder.sProtocol;
    }

    private static class InstanceHolder {
        private static final SampleProto sProtocol = new SampleProto();
    }
}
