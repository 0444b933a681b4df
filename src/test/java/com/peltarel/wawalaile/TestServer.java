package com.peltarel.wawalaile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.GameServer;

/** One server stand-in for the test run, at the address the app's setting wawa.server names (set by the build). */
public final class TestServer {
    public static final GameServer SERVER;

    static {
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

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }
}
