/*
 * Part of the game-server stand-in: the home screen's calls besides the room list (Rooms), the
 * daily sign-in, the audience and user card, chat words, and the invitation code.
 *   home_hot                       -> {slide:[{slide_pic, slide_url, slide_content}]}
 *   notice get_new_notice          -> [NewNotice] newest last; addNotice also pushes IM type 12 to "0"
 *   api game_audience {room_id[, page, size]} -> {data:[{user_id, user_nicename, avatar, ctime, video}], total}
 *   api audience_detail {user_id}  -> {user_id, user_nicename, avatar, sex, total, ztotal, gtotal}
 *   api audience_wawa {user_id, page} -> [{giftname, ctime, gifticon, is_receive, video}]
 *   set get_quick / get_keyword    -> [String]
 *   sign_in_list {uid, token}      -> {list:[{day, coin}], sign_info:{sign_date, sign_days}|null, alarm}
 *   add_sign_in {uid, token}       -> {coin, sign_days, user_coin}   (once a day; adds the coins)
 *   sign_in_alarm {uid, token, value} -> null
 *   user_code convert_code {token, code} -> null  (another user's invitation code, once)
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Home {
    /** Coins of the 1st..7th day of a sign-in run. */
    static final int[] SIGN_IN_COINS = {5, 5, 10, 10, 15, 15, 30};
    private static final int NOTICES_KEPT = 20;
    private static final int AUDIENCE_WAWA_PAGE = 10;

    public static class Notice {
        /** "1" one user, "3" two users. */
        public String type = "1";
        public String user;
        public String avatar;
        public String message;
        public String user2;
        public String avatar2;
    }

    static class SignIn {
        String date;
        int days;
        String alarm = "0";
    }

    private final GameServer server;
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, SignIn> signIns = new HashMap<>();
    private final List<Map<String, Object>> slides = new ArrayList<>();

    Home(GameServer server) {
        this.server = server;
        // the banners a new server starts with: one opens room 1, one shows a text page
        slides.add(slide("", "wawa://app/room?id=1", ""));
        slides.add(slide("", "", "<h3>新手指南</h3><p>选一台娃娃机, 投币开始, 用方向键移动爪子, 按下抓取。</p>"));
    }

    void register() {
        server.on("home_hot", null, r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("slide", slides);
            return data;
        });
        server.on("notice", "get_new_notice", r -> {
            r.user();
            synchronized (this) {
                return new ArrayList<>(notices);
            }
        });
        server.on("api", "game_audience", r -> audience(r));
        server.on("api", "audience_detail", r -> {
            r.user();
            return detail(user(r.require("user_id")));
        });
        server.on("api", "audience_wawa", r -> {
            r.user();
            Accounts.User u = user(r.require("user_id"));
            List<Object> out = new ArrayList<>();
            List<Prizes.Doll> dolls = server.prizes.dollsOf(u.id);
            for (int i = dolls.size() - 1; i >= 0; i--) {
                Prizes.Doll d = dolls.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("giftname", d.giftname);
                row.put("ctime", d.ctime);
                row.put("gifticon", d.gifticon);
                row.put("is_receive", 0);
                row.put("video", d.video);
                out.add(row);
            }
            return GameServer.page(out, r.intParam("page", 1), AUDIENCE_WAWA_PAGE);
        });
        server.on("set", "get_quick", r -> {
            r.user();
            return list("加油!", "好厉害!", "差一点点!", "再来一局!", "这台好抓吗?");
        });
        server.on("set", "get_keyword", r -> {
            r.user();
            return list("傻瓜", "笨蛋", "骗子");
        });
        server.on("sign_in_list", null, r -> signInList(r.user()));
        server.on("add_sign_in", null, r -> signIn(r.user()));
        server.on("sign_in_alarm", null, r -> {
            Accounts.User u = r.user();
            synchronized (this) {
                signIns.computeIfAbsent(u.id, k -> new SignIn()).alarm = "1".equals(r.param("value")) ? "1" : "0";
            }
            return null;
        });
        server.on("user_code", "convert_code", r -> convertCode(r.user(), r.require("code")));
    }

    /** A catch notice for every app's marquee (IM group "0", type 12). */
    public void addNotice(Accounts.User user, String message) {
        Notice n = new Notice();
        n.user = user.user_nicename;
        n.avatar = user.avatar;
        n.message = message;
        synchronized (this) {
            notices.add(n);
            if (notices.size() > NOTICES_KEPT) notices.remove(0);
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", 12);
        msg.put("new_notice", n);
        server.im.push(Im.GROUP_ALL, GameServer.GSON.toJson(msg));
    }

    private static Map<String, Object> slide(String pic, String url, String content) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("slide_pic", pic);
        s.put("slide_url", url);
        s.put("slide_content", content);
        return s;
    }

    private static List<String> list(String... words) {
        List<String> out = new ArrayList<>();
        for (String w : words) out.add(w);
        return out;
    }

    private Accounts.User user(String id) {
        Accounts.User u = server.accounts.byId(id);
        if (u == null) throw new GameServer.Refused("No such user");
        return u;
    }

    private Object audience(GameServer.Request r) {
        r.user();
        Rooms.Room room = server.rooms.byIdOrRefuse(r.require("room_id"));
        List<Object> all = new ArrayList<>();
        Map<String, Long> audience;
        synchronized (server.rooms) {
            audience = new LinkedHashMap<>(room.audience);
        }
        for (Map.Entry<String, Long> e : audience.entrySet()) {
            Accounts.User u = server.accounts.byId(e.getKey());
            if (u == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", u.id);
            row.put("user_nicename", u.user_nicename);
            row.put("avatar", u.avatar);
            row.put("ctime", e.getValue());
            row.put("video", lastVideo(u.id, room.id));
            all.add(0, row);
        }
        Object data = r.param("page") == null ? all : GameServer.page(all, r.intParam("page", 1), r.intParam("size", 20));
        return new GameServer.Answer("ok", data).with("total", all.size());
    }

    private String lastVideo(String userId, String roomId) {
        String video = "";
        for (Prizes.GameRecord g : server.prizes.records) {
            if (g.user_id.equals(userId) && g.room_id.equals(roomId) && g.video != null && !g.video.isEmpty()) video = g.video;
        }
        return video;
    }

    private Object detail(Accounts.User u) {
        int caught = 0;
        for (Prizes.GameRecord g : server.prizes.records) if (g.user_id.equals(u.id) && g.success == 1) caught++;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("user_nicename", u.user_nicename);
        data.put("avatar", u.avatar);
        data.put("sex", u.sex);
        data.put("total", caught);
        data.put("ztotal", 0);
        data.put("gtotal", 0);
        return data;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
    }

    private synchronized Object signInList(Accounts.User u) {
        SignIn s = signIns.get(u.id);
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < SIGN_IN_COINS.length; i++) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("day", i + 1);
            day.put("coin", SIGN_IN_COINS[i]);
            days.add(day);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", days);
        if (s != null && s.date != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("sign_date", s.date);
            // a run broken by a missed day starts again
            boolean running = s.date.equals(today()) || s.date.equals(yesterday());
            info.put("sign_days", running ? s.days : 0);
            data.put("sign_info", info);
        } else {
            data.put("sign_info", null);
        }
        data.put("alarm", s == null ? "0" : s.alarm);
        return data;
    }

    private synchronized Object signIn(Accounts.User u) {
        SignIn s = signIns.computeIfAbsent(u.id, k -> new SignIn());
        String today = today();
        if (today.equals(s.date)) throw new GameServer.Refused("今天已经签到过了");
        s.days = yesterday().equals(s.date) ? s.days + 1 : 1;
        s.date = today;
        int coin = SIGN_IN_COINS[(s.days - 1) % SIGN_IN_COINS.length];
        server.accounts.addCoins(u, coin, "签到奖励");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        data.put("sign_days", s.days);
        data.put("user_coin", u.coin);
        return new GameServer.Answer("签到成功", data);
    }

    private Object convertCode(Accounts.User u, String code) {
        if ("1".equals(u.is_code)) throw new GameServer.Refused("已经填写过邀请码了");
        if (code.equalsIgnoreCase(u.user_activation_key)) throw new GameServer.Refused("不能填写自己的邀请码");
        Accounts.User inviter = server.accounts.byActivationKey(code);
        if (inviter == null) throw new GameServer.Refused("邀请码不存在");
        u.is_code = "1";
        u.input_code = code;
        inviter.invite_count = String.valueOf(Integer.parseInt(inviter.invite_count) + 1);
        return null;
    }
}
