package com.peltarel.wawalaile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.peltarel.wawalaile.login.LoginNetWorkHttp;
import com.peltarel.wawalaile.login.bean.LoginBean;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import java.io.IOException;
import java.lang.reflect.Field;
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

    /**
     * Logs a new user in as the WeChat login does (the server's login, then IM) and saves it as the
     * login screens do. Also turns ButterKnife's static click guard back on, which a test that ended
     * right after a click leaves off.
     */
    public static LoginBean login(String name) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        LoginBean bean = LoginNetWorkHttp.get().rxWechatLogin("openid" + System.nanoTime(), "", name, "1").blockingFirst();
        LoginBean[] done = new LoginBean[1];
        LoginNetWorkHttp.get().rxImLogin(bean).subscribe(b -> done[0] = b);
        await(() -> done[0] != null);
        UserHelper.get().saveToken(bean.data.token);
        UserHelper.get().saveUserInfo(bean);
        return bean;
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
