/*
 * Stand-in for the game's server (not the real one): the JDK's HTTP server with Gson, all state in
 * memory. Every answer is {"code":1,"msg":"…","data":…}; a refused request answers another code with
 * its message. Calls are found by the address's last path segment and the request's api_name; a
 * path put in `files` answers that file's bytes instead (a room's background music, Room.bgmusic).
 * Run: java -cp <classes> server.GameServer [port]   (default port 8080)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {
    public static final int OK = 1;
    public static final int FAIL = 0;
    public static final int TOKEN_UNKNOWN = 101;
    public static final int TOKEN_REPLACED = 700;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One call of the server: answers the data of a successful answer, or throws Refused. */
    public interface Api {
        Object call(Request request);
    }

    public static class Refused extends RuntimeException {
        final int code;

        public Refused(String msg) {
            this(FAIL, msg);
        }

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** What a call answers when its message is not "ok". */
    public static class Answer {
        final String msg;
        final Object data;

        public Answer(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }

        /** Fields the answer carries beside code, msg and data (e.g. a list's total). */
        final Map<String, Object> extra = new LinkedHashMap<>();

        public Answer with(String name, Object value) {
            extra.put(name, value);
            return this;
        }
    }

    public class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Refused("missing " + name);
            return v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The user of the request's token: 101 when no user has it, 700 when a newer login replaced it. */
        public Accounts.User user() {
            String token = params.get("token");
            Accounts.User u = accounts.byToken(token);
            if (u != null) return u;
            if (token != null && accounts.wasReplaced(token)) {
                throw new Refused(TOKEN_REPLACED, "Your account logged in on another device");
            }
            throw new Refused(TOKEN_UNKNOWN, "Please log in again");
        }
    }

    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer http;
    public final Accounts accounts = new Accounts(this);
    public final Prizes prizes = new Prizes();
    public final Im im = new Im(this);
    public final Rooms rooms = new Rooms(this);
    public final Home home = new Home(this);
    public final GameService service = new GameService(this);
    public final MineProfile mineProfile = new MineProfile(this);
    /** Files answered as they are to a GET of their path (e.g. "/media/bgm.mp3", a room's background music). */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    public GameServer() {
        accounts.register();
        im.register();
        rooms.register();
        home.register();
        new GameRoom(this).register();
        service.register();
        mineProfile.register();
        new MineCoins(this).register();
        new MineDolls(this).register();
        new MineGifts(this).register();
    }

    /** Adds a call: the address's last path segment and its api_name (null when it sends none). */
    public void on(String path, String apiName, Api api) {
        apis.put(path + "#" + apiName, api);
    }

    public GameServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address the app's Urls take (setting wawa.server). */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public Map<String, Object> answer(Request request) {
        Map<String, Object> out = new LinkedHashMap<>();
        String api = request.param("api_name");
        Api call = apis.get(request.path + "#" + api);
        try {
            if (call == null) throw new Refused(-404, "no such api: " + request.path + " " + api);
            Object data = call.call(request);
            out.put("code", OK);
            if (data instanceof Answer) {
                out.put("msg", ((Answer) data).msg);
                out.put("data", ((Answer) data).data);
                out.putAll(((Answer) data).extra);
            } else {
                out.put("msg", "ok");
                out.put("data", data);
            }
        } catch (Refused r) {
            out.put("code", r.code);
            out.put("msg", r.getMessage());
            out.put("data", null);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] file = files.get(path);
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        Request request = new Request(path.substring(path.lastIndexOf('/') + 1));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), request.params);
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        byte[] out;
        synchronized (this) {
            out = GSON.toJson(answer(request)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                request.files.put(m.group(1), bytes);
            } else {
                request.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static List<Object> page(List<?> all, int page, int size) {
        List<Object> out = new ArrayList<>();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer server = new GameServer().start(port);
        System.out.println("game server stand-in at " + server.baseUrl());
    }
}
