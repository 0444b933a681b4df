/*
 * Part of the game-server stand-in: accounts, e-mail codes (kept in an outbox that is printed, as
 * no mail leaves this machine), logins and their tokens.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Accounts {
    /** A new account's coins. */
    public static final int START_COINS = 200;

    public static class Setting {
        public String lan = "zh";
        public String bgmusic = "1";
        public String yx = "1";
    }

    public static class User {
        public String id;
        public String user_email;
        public String user_nicename;
        public String sex = "0";
        public String avatar = "";
        public String coin;
        public String token;
        public String tim_uid;
        public String tim_pwd;
        public String user_sig;
        public String user_activation_key = "";
        public String invit_switch = "1";
        public String input_code = "";
        public String invite_count = "0";
        public String is_code = "0";
        public Setting user_setting = new Setting();
        /** Unread notices of the message centre (MineProfile). */
        public int noread;
        /** When the app last reported the user online (user_code online), ms; 0 never. */
        public transient volatile long onlineAt;
        transient String pass;
        transient String openid;
        transient int coins = START_COINS;

        void sync() {
            coin = String.valueOf(coins);
        }
    }

    /** A change of a user's coins, as the coin bill (charge bodyBill) shows it. */
    public static class Bill {
        public String id;
        public String uid;
        /** "income" or "expend". */
        public String type;
        public String actiontitle;
        /** The coins changed, without sign. */
        public String totalcoin;
        public int givecoin;
        /** Unix seconds. */
        public String addtime;
    }

    /** Every change of coins, oldest first. */
    public final List<Bill> bills = new ArrayList<>();

    /** Mails sent, newest last: address and text. */
    public final List<String[]> outbox = new ArrayList<>();

    private final GameServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> replaced = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private int nextId = 10001;
    private int nextCode = 382910;

    Accounts(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("email_status", "email_status", r -> status());
        server.on("mail_code", null, r -> sendCode(r.require("email"), r.require("action")));
        server.on("regist", null, r -> {
            String mail = r.require("user_login");
            checkCode(mail, "register", r.param("code"));
            if (byMail(mail) != null) throw new GameServer.Refused("This e-mail is already registered");
            User u = newUser(mail, mail.substring(0, mail.indexOf('@') > 0 ? mail.indexOf('@') : mail.length()));
            u.pass = r.require("user_pass");
            return login(u);
        });
        server.on("mail_login", null, r -> {
            User u = byMail(r.require("user_login"));
            if (u == null || !u.pass.equals(r.param("user_pass"))) {
                throw new GameServer.Refused("Wrong e-mail or password");
            }
            return login(u);
        });
        server.on("wx_login", null, r -> {
            String openid = r.require("openid");
            User u = null;
            for (User each : users.values()) if (openid.equals(each.openid)) u = each;
            if (u == null) {
                u = newUser("", r.param("nicename"));
                u.openid = openid;
                u.avatar = r.param("avatar");
                u.sex = r.param("sex");
            }
            return login(u);
        });
        server.on("forget_password", null, r -> {
            String mail = r.require("user_login");
            checkCode(mail, "forget_password", r.param("code"));
            User u = byMail(mail);
            if (u == null) throw new GameServer.Refused("No account has this e-mail");
            u.pass = r.require("user_pass");
            return null;
        });
        server.on("user_code", "online", r -> {
            r.user().onlineAt = System.currentTimeMillis();
            return null;
        });
        server.on("get_info", null, r -> {
            User u = r.user();
            u.sync();
            return u;
        });
    }

    private Object status() {
        Map<String, Object> data = new HashMap<>();
        data.put("email_status", 1);
        return data;
    }

    private Object sendCode(String mail, String action) {
        if ("forget_password".equals(action) && byMail(mail) == null) {
            throw new GameServer.Refused("No account has this e-mail");
        }
        String code = String.valueOf(nextCode++);
        codes.put(action + ":" + mail, code);
        outbox.add(new String[]{mail, "Your code: " + code});
        System.out.println("[outbox] to " + mail + ": your " + action + " code is " + code);
        return new GameServer.Answer("The code was sent to " + mail, null);
    }

    private void checkCode(String mail, String action, String code) {
        if (code == null || !code.equals(codes.get(action + ":" + mail))) {
            throw new GameServer.Refused("Wrong code");
        }
        codes.remove(action + ":" + mail);
    }

    public User newUser(String mail, String name) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.user_email = mail;
        u.user_nicename = name;
        u.tim_uid = "u" + u.id;
        u.tim_pwd = "p" + u.id;
        u.user_activation_key = "W" + u.id;
        users.put(u.id, u);
        bill(u, START_COINS, "新用户赠送");
        return u;
    }

    /** A new token for the user; its older token now answers 700. */
    private User login(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
            replaced.add(u.token);
        }
        u.token = "t" + u.id + "x" + Long.toHexString(System.nanoTime());
        u.user_sig = "sig" + u.token;
        tokens.put(u.token, u);
        u.sync();
        return u;
    }

    /** Changes the user's coins by delta (below 0: spent) and records it in the coin bill. */
    public void addCoins(User u, int delta, String title) {
        u.coins += delta;
        u.sync();
        bill(u, delta, title);
    }

    private void bill(User u, int delta, String title) {
        Bill b = new Bill();
        b.id = String.valueOf(bills.size() + 1);
        b.uid = u.id;
        b.type = delta < 0 ? "expend" : "income";
        b.actiontitle = title;
        b.totalcoin = String.valueOf(Math.abs(delta));
        b.addtime = String.valueOf(System.currentTimeMillis() / 1000);
        bills.add(b);
    }

    public User byMail(String mail) {
        for (User u : users.values()) if (mail.equalsIgnoreCase(u.user_email)) return u;
        return null;
    }

    /** The user whose invitation code this is, or null. */
    public User byActivationKey(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.user_activation_key)) return u;
        return null;
    }

    public User byId(String id) {
        return users.get(id);
    }

    User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    boolean wasReplaced(String token) {
        return replaced.contains(token);
    }
}
