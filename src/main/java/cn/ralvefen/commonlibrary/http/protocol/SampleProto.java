/*
 * Single instance of HttpProtocol, built lazily when InstanceHolder is first loaded and handed out
 * by get().
 */
package cn.ralvefen.commonlibrary.http.protocol;

/**
 * 写一个具体类以区分其它模块的接口
 *
 */

public class SampleProto extends HttpProtocol {

    private SampleProto() {
    }

    public static SampleProto get() {
        return InstanceHolder.sProtocol;
    }

    private static class InstanceHolder {
        //静态内部类单例,由类加载保证线程安全性
        private static final SampleProto sProtocol = new SampleProto();
    }

}
