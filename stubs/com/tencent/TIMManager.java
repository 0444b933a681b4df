/*
 * Stand-in for Tencent IM's TIMManager (com.tencent.TIMManager, not served by any registry). Group
 * messages go through the IM part of the game-server stand-in (server/Im.java) at the address of the
 * setting wawa.server (default http://localhost:8080/) + "im", posted as forms with OkHttp. After a
 * login a background thread fetches new messages about every 300 ms and hands them to the message
 * listeners on the main thread; logout stops it. Callbacks run on the main thread. No signature is
 * checked.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TIMManager {
    /** Not logged in (the app answers it by logging in again). */
    static final int ERR_NOT_LOGGED_IN = 6013;
    static final int ERR_INVALID_PARAMETERS = 6017;
    /** The server stand-in could not be reached or answered nothing readable. */
    static final int ERR_NETWORK = 6200;

    private static final long POLL_MS = 300;
    private static final TIMManager INSTANCE = new TIMManager();
    private static final Gson GSON = new Gson();

    /** What the server answered, on the main thread. */
    interface Answer {
        void ok(JsonElement data);

        void error(int code, String desc);
    }

    private final OkHttpClient mClient;
    private final List<TIMMessageListener> mListeners = new CopyOnWriteArrayList<>();
    private Handler mMain;
    private volatile String mLoginUser = "";
    private volatile Poller mPoller;

    private TIMManager() {
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "TIM stand-in");
            t.setDaemon(true);
            return t;
        });
        // one call at a time, in the order made (as over the SDK's one connection): a message sent
        // before quitting a group reaches the group
        Dispatcher dispatcher = new Dispatcher(executor);
        dispatcher.setMaxRequests(1);
        mClient = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * The sdkAppId is ignored here, unlike the SDK, which logs in to that app.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
        login(user == null ? "" : user.getIdentifier(), userSig, callBack);
    }

    /**
     * The userSig is never sent or checked, so any signature logs in, unlike the SDK, which
     * rejects a wrong one.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty()) {
            fail(callBack, ERR_INVALID_PARAMETERS, "no identifier");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("identifier", identifier);
        call("login", params, new Answer() {
            @Override
            public void ok(JsonElement data) {
                long seq = data != null && data.isJsonObject() ? data.getAsJsonObject().get("seq").getAsLong() : 0;
                stopPolling();
                mLoginUser = identifier;
                Poller poller = new Poller(identifier, seq);
                mPoller = poller;
                Thread t = new Thread(poller, "TIM stand-in poll " + identifier);
                t.setDaemon(true);
                t.start();
                if (callBack != null) callBack.onSuccess();
            }

            @Override
            public void error(int code, String desc) {
                if (callBack != null) callBack.onError(code, desc);
            }
        });
    }

    /**
     * Nothing goes to the server: polling stops, the user is cleared locally, and the callback
     * always gets onSuccess.
     */
    public void logout(final TIMCallBack callBack) {
        stopPolling();
        mLoginUser = "";
        if (callBack != null) main().post(callBack::onSuccess);
    }

    /** The logged-in identifier, "" when none. */
    public String getLoginUser() {
        return mLoginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mListeners.remove(listener);
    }

    private void stopPolling() {
        Poller poller = mPoller;
        mPoller = null;
        if (poller != null) poller.running = false;
    }

    // ---- the wire: forms posted to <wawa.server>im, answers {code,msg,data} ----

    private static String url() {
        String base = System.getProperty("wawa.server", "http://localhost:8080/");
        return (base.endsWith("/") ? base : base + "/") + "im";
    }

    private Request request(String api, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder().add("api_name", api);
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new Request.Builder().url(url()).post(form.build()).build();
    }

    private static JsonObject parse(Response response) throws IOException {
        try {
            String body = response.body() == null ? "" : response.body().string();
            JsonObject answer = GSON.fromJson(body, JsonObject.class);
            if (answer == null || !answer.has("code")) throw new IOException("no answer");
            return answer;
        } catch (RuntimeException e) {
            throw new IOException("unreadable answer", e);
        } finally {
            response.close();
        }
    }

    /** Posts one call; the answer comes on the main thread. */
    void call(String api, Map<String, String> params, final Answer answer) {
        mClient.newCall(request(api, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main().post(() -> answer.error(ERR_NETWORK, "IM server not reached: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JsonObject json = parse(response);
                    int code = json.get("code").getAsInt();
                    String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    JsonElement data = json.get("data");
                    main().post(() -> {
                        if (code == 1) {
                            answer.ok(data);
                        } else {
                            answer.error(code, msg);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    static Answer answer(final TIMCallBack callBack) {
        return new Answer() {
            @Override
            public void ok(JsonElement data) {
                if (callBack != null) callBack.onSuccess();
            }

            @Override
            public void error(int code, String desc) {
                if (callBack != null) callBack.onError(code, desc);
            }
        };
    }

    void fail(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack != null) main().post(() -> callBack.onError(code, desc));
    }

    void fail(final TIMValueCallBack<?> callBack, final int code, final String desc) {
        if (callBack != null) main().post(() -> callBack.onError(code, desc));
    }

    private synchronized Handler main() {
        if (mMain == null) mMain = new Handler(Looper.getMainLooper());
        return mMain;
    }

    /** Fetches the messages after the last sequence number seen, until logout or a new login. */
    private class Poller implements Runnable {
        final String identifier;
        long after;
        volatile boolean running = true;

        Poller(String identifier, long after) {
            this.identifier = identifier;
            this.after = after;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    fetchOnce();
                } catch (IOException | RuntimeException e) {
                    // server away for now: try again on the next round
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void fetchOnce() throws IOException {
            Map<String, String> params = new HashMap<>();
            params.put("identifier", identifier);
            params.put("after", String.valueOf(after));
            JsonObject json = parse(mClient.newCall(request("fetch", params)).execute());
            if (json.get("code").getAsInt() != 1) return;
            JsonObject data = json.getAsJsonObject("data");
            after = data.get("seq").getAsLong();
            final List<TIMMessage> msgs = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                TIMConversation conversation = new TIMConversation(TIMConversationType.Group, m.get("group").getAsString());
                msgs.add(new TIMMessage(conversation, m.get("sender").getAsString(), m.get("text").getAsString()));
            }
            if (msgs.isEmpty()) return;
            main().post(() -> {
                if (!running || mPoller != this) return;
                for (TIMMessageListener l : mListeners) {
                    if (l.onNewMessages(msgs)) break;
                }
            });
        }
    }
}
