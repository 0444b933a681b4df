package com.peltarel.wawalaile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.GameServer;

/** One server stand-in for the test run, at the address the app's setting wawa.server names (set by the build). */
public final class TestServer {
    public static final GameServer SERVER;
    /** Rx's io work (where the app's server calls run), counted from when it is handed on until it has run. */
    private static final AtomicInteger IO_PENDING = new AtomicInteger();

    static {
        ExecutorService pool = Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "test-io");
            thread.setDaemon(true);
            return thread;
        });
        Scheduler io = Schedulers.from(command -> {
            IO_PENDING.incrementAndGet();
            pool.execute(() -> {
                try {
                    command.run();
                } finally {
                    IO_PENDING.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            SERVER = new GameServer().start(URI.create(Urls.BASE).getPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestServer() {
    }

    public static String url(String path) {
        return Urls.BASE + path;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads); gives up after 300 rounds and 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; i < 300 || System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets a screen's delayed loads go out (a list's refresh starts 500 ms after the screen) and waits for their answers. */
    public static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitIo(0);
    }

    /** Waits until no more than this many io tasks run (those that last as long as their screen) and delivers the others' answers. */
    public static void awaitIo(int running) throws Exception {
        await(() -> IO_PENDING.get() <= running);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
