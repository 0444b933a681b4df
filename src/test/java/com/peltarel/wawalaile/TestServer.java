package com.peltarel.wawalaile;

import java.io.IOException;
import java.io.UncheckedIOException;

import server.GameServer;

/** One server stand-in for the test run, on a free port; the app's setting wawa.server points at it. */
public final class TestServer {
    public static final GameServer SERVER;

    static {
        try {
            SERVER = new GameServer().start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("wawa.server", SERVER.baseUrl());
    }

    private TestServer() {
    }

    public static String url(String path) {
        return SERVER.baseUrl() + path;
    }
}
