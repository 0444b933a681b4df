/*
 * Part of the game-server stand-in: the profile screens of "Mine" besides the coins (MineCoins):
 * profile edits, avatar upload, rate-app reward, invitation code, message centre, feedback, FAQ /
 * user agreement, and the user's settings.
 *   update_user {uid, fields={"user_nicename"|"sex"|"androidtoken":..}} -> null, msg
 *   update_heading {uid, file (multipart)}   -> {avatar, avatar_thumb}  (the file is served at that address)
 *   convert getRateAppText {uid}              -> {inputCodeText, rateAppText, rate_app_wawabi}
 *   convert rateAppReward {uid}               -> {rate_app_wawabi}   (once; adds the coins)
 *   user_code get_code                        -> {notice, btn_text, num, str, loginbonus}
 *   user_code get_code_config (no token)      -> the same without the user's part
 *   user_code get_version (no token)          -> {apk_ver, app_android, ipa_ver, app_ios}
 *   message get_notice_list {page, pagesize}  -> [{notice_id, user_id, title, desc, content, ctime, status, status_name}]
 *   message get_notice_info {id}              -> one of them (now read)
 *   message set_notice_read                   -> null (all read; get_info's noread is 0)
 *   comment_idea feedback {content, contact, version, appversion, model} -> null
 *   set_idea get_faq / get_user_agreement     -> HTML string
 *   set_idea trans / bgmusic / yx {type}      -> null (user_setting lan / bgmusic / yx)
 *   set_idea get_company_name                 -> {company_name, company_name_en}
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineProfile {
    /** Coins for rating the app, once per user. */
    static final int RATE_APP_COINS = 20;
    /** The app version this server offers (the app's versionName). */
    static final String APK_VERSION = "1.0";

    public static class Notice {
        public String notice_id;
        public String user_id;
        public String title;
        public String desc;
        public String content;
        public String ctime;
        /** "0" unread, "1" read. */
        public String status = "0";
        public String status_name = "未读";
    }

    public static class Feedback {
        public String uid;
        public String content;
        public String contact;
        public String version;
        public String appversion;
        public String model;
        public long ctime;
    }

    private final GameServer server;
    private final List<Notice> notices = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** Uploaded avatars by their address. */
    public final Map<String, byte[]> avatars = new HashMap<>();
    /** Push tokens by user id. */
    private final Map<String, String> pushTokens = new HashMap<>();
    /** Users who got the rate-app reward. */
    private final List<String> rated = new ArrayList<>();

    MineProfile(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("update_user", null, r -> updateUser(r.user(), r.require("fields")));
        server.on("update_heading", null, r -> updateHeading(r.user(), r.files.get("file")));
        server.on("convert", "getRateAppText", r -> rateAppText(r.user()));
        server.on("convert", "rateAppReward", r -> rateAppReward(r.user()));
        server.on("user_code", "get_code", r -> code(r.user()));
        server.on("user_code", "get_code_config", r -> code(null));
        server.on("user_code", "get_version", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("apk_ver", APK_VERSION);
            data.put("app_android", "");
            data.put("ipa_ver", APK_VERSION);
            data.put("app_ios", "");
            return data;
        });
        server.on("message", "get_notice_list", r -> {
            Accounts.User u = r.user();
            return GameServer.page(noticesOf(u), r.intParam("page", 1), r.intParam("pagesize", 10));
        });
        server.on("message", "get_notice_info", r -> noticeInfo(r.user(), r.require("id")));
        server.on("message", "set_notice_read", r -> {
            Accounts.User u = r.user();
            for (Notice n : noticesOf(u)) read(n);
            u.noread = 0;
            return null;
        });
        server.on("comment_idea", "feedback", r -> feedback(r));
        server.on("set_idea", "get_faq", r -> {
            r.user();
            return FAQ;
        });
        server.on("set_idea", "get_user_agreement", r -> {
            r.user();
            return AGREEMENT;
        });
        server.on("set_idea", "trans", r -> {
            Accounts.User u = r.user();
            String type = r.require("type");
            if ("1".equals(type)) type = "zh";
            if ("2".equals(type)) type = "en";
            if (!"zh".equals(type) && !"en".equals(type)) throw new GameServer.Refused("不支持的语言");
            u.user_setting.lan = type;
            return new GameServer.Answer("设置成功", null);
        });
        server.on("set_idea", "bgmusic", r -> {
            r.user().user_setting.bgmusic = onOff(r.require("type"));
            return new GameServer.Answer("设置成功", null);
        });
        server.on("set_idea", "yx", r -> {
            r.user().user_setting.yx = onOff(r.require("type"));
            return new GameServer.Answer("设置成功", null);
        });
        server.on("set_idea", "get_company_name", r -> {
            r.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("company_name", "娃娃来了");
            data.put("company_name_en", "Wawalaile");
            return data;
        });
    }

    /** A notice for the user's message centre; get_info's noread counts it until read. */
    public void addNotice(Accounts.User u, String title, String content) {
        Notice n = new Notice();
        n.notice_id = String.valueOf(notices.size() + 1);
        n.user_id = u.id;
        n.title = title;
        n.desc = title;
        n.content = content;
        n.ctime = String.valueOf(System.currentTimeMillis() / 1000);
        notices.add(n);
        u.noread++;
    }

    /** The user's notices, newest first. */
    private List<Notice> noticesOf(Accounts.User u) {
        List<Notice> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).user_id.equals(u.id)) out.add(notices.get(i));
        }
        return out;
    }

    private static void read(Notice n) {
        n.status = "1";
        n.status_name = "已读";
    }

    private Object noticeInfo(Accounts.User u, String id) {
        for (Notice n : noticesOf(u)) {
            if (n.notice_id.equals(id)) {
                if ("0".equals(n.status)) {
                    read(n);
                    u.noread = Math.max(0, u.noread - 1);
                }
                return n;
            }
        }
        throw new GameServer.Refused("消息不存在");
    }

    private Object updateUser(Accounts.User u, String fields) {
        JsonObject json;
        try {
            json = new JsonParser().parse(fields).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new GameServer.Refused("fields 格式不对");
        }
        // check all before changing any
        String name = null;
        String sex = null;
        String token = null;
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim();
            switch (e.getKey()) {
                case "user_nicename":
                    if (value.isEmpty()) throw new GameServer.Refused("昵称不能为空");
                    if (value.length() > 20) throw new GameServer.Refused("昵称太长了");
                    name = value;
                    break;
                case "sex":
                    if (!"1".equals(value) && !"2".equals(value)) throw new GameServer.Refused("性别不对");
                    sex = value;
                    break;
                case "androidtoken":
                    token = value;
                    break;
                default:
                    throw new GameServer.Refused("不能修改 " + e.getKey());
            }
        }
        if (name != null) u.user_nicename = name;
        if (sex != null) u.sex = sex;
        if (token != null) pushTokens.put(u.id, token);
        return new GameServer.Answer("修改成功", null);
    }

    private Object updateHeading(Accounts.User u, byte[] file) {
        if (file == null || file.length == 0) throw new GameServer.Refused("请选择图片");
        String path = "upload/avatar_" + u.id + "_" + (avatars.size() + 1) + ".jpg";
        String address = server.baseUrl() + path;
        avatars.put(address, file);
        server.files.put("/" + path, file); // so the avatar's address shows it
        u.avatar = address;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar", address);
        data.put("avatar_thumb", address);
        return new GameServer.Answer("上传成功", data);
    }

    private Object rateAppText(Accounts.User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        // an invitation code gives no coins here (user_code convert_code), so nothing is promised
        data.put("inputCodeText", "");
        data.put("rateAppText", rated.contains(u.id) ? "" : "+" + RATE_APP_COINS + "币");
        data.put("rate_app_wawabi", 0);
        return data;
    }

    private Object rateAppReward(Accounts.User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (rated.contains(u.id)) {
            data.put("rate_app_wawabi", 0);
            return data;
        }
        rated.add(u.id);
        server.accounts.addCoins(u, RATE_APP_COINS, "评价奖励");
        addNotice(u, "评价奖励", "感谢您的评价，" + RATE_APP_COINS + " 娃娃币已到账。");
        data.put("rate_app_wawabi", RATE_APP_COINS);
        return data;
    }

    /** The invitation page; without a user only its fixed part. */
    private Object code(Accounts.User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("notice", "把你的邀请码分享给好友，好友在「填写邀请码」中填写后即成为你邀请的好友。");
        data.put("btn_text", "分享邀请码");
        data.put("num", u == null ? "" : u.user_activation_key);
        data.put("str", u == null ? "" : "已邀请 " + u.invite_count + " 位好友");
        data.put("loginbonus", "0");
        return data;
    }

    private Object feedback(GameServer.Request r) {
        Accounts.User u = r.user();
        Feedback f = new Feedback();
        f.uid = u.id;
        f.content = r.require("content");
        f.contact = r.require("contact");
        f.version = r.param("version");
        f.appversion = r.param("appversion");
        f.model = r.param("model");
        f.ctime = System.currentTimeMillis() / 1000;
        feedbacks.add(f);
        addNotice(u, "反馈已收到", "我们已收到您的反馈：<br/>" + escape(f.content) + "<br/>会尽快处理，谢谢！");
        return new GameServer.Answer("提交成功", null);
    }

    private static String onOff(String type) {
        if (!"1".equals(type) && !"2".equals(type)) throw new GameServer.Refused("type 只能是 1 或 2");
        return type;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static final String FAQ = "<h3>常见问题</h3>"
            + "<p><b>怎么玩？</b><br/>选一台娃娃机进入房间，投币开始，用方向键移动爪子，按下抓取。</p>"
            + "<p><b>娃娃币从哪里来？</b><br/>新用户赠送、每日签到、评价应用和把抓到的娃娃兑换成币。</p>"
            + "<p><b>抓到的娃娃在哪里？</b><br/>在「我的娃娃」里，可以申请邮寄、兑换成币或赠送好友。</p>"
            + "<p><b>游戏有问题怎么办？</b><br/>在「游戏记录」里找到那一局申诉，或在「意见反馈」里告诉我们。</p>";

    private static final String AGREEMENT = "<h3>用户协议</h3>"
            + "<p>欢迎使用娃娃来了。使用本应用即表示您同意本协议。</p>"
            + "<p>1. 请妥善保管您的账号，不要转让或出借给他人。</p>"
            + "<p>2. 娃娃币只能在本应用内使用，不能兑换为现金。</p>"
            + "<p>3. 请文明聊天，不要发布违法或侵犯他人权益的内容。</p>"
            + "<p>4. 抓到的娃娃可申请邮寄，请填写真实准确的收货地址。</p>";
}
