/*
 * Stand-in for anet.channel.a.d of Alibaba's network SDK (awcn, not served here): holds the shared
 * thread pool whose core size e.java tunes.
 */
package anet.channel.a;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d {

    private static ThreadPoolExecutor sExecutor;

    /**
     * Created on first use with 2 core threads; the maximum of 3 leaves room for e.java's
     * setCorePoolSize(3).
     */
    public static synchronized ThreadPoolExecutor a() {
        if (sExecutor == null) {
            sExecutor = new ThreadPoolExecutor(2, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            sExecutor.allowCoreThreadTimeOut(true);
        }
        return sExecutor;
    }
}
