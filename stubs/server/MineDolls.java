/*
 * Part of the game-server stand-in: a player's dolls (Prizes), their delivery addresses, the
 * waybills that mail them, and the game records with their appeals.
 *   my_child get_info                  -> {avatar, sex, user_nicename, user_id, total, ztotal, gtotal}
 *   my_child my {status, page, size}   -> [{w_id, ctime, giftname, gifticon, needcoin, video, status, is_receive}]
 *            status "" all, "0".."3" by status ("2" also holds 5), "4" the dolls others gave
 *   my_child wawa_detail {wawa_id}     -> {id, old_id, is_receive, status, giftname, gifticon, ctime, nums, msg,
 *                                          remarks, express, ex_num, source{uid, user_nicename, avatar_thumb}}
 *   my_child get_wawa_list             -> [{wawa_id, giftname, gifticon, total, needcoin}] the dolls in stock by kind
 *   my_child set_coin {w_list}         -> null; "kind:n,..." leave the stock and their coins go to the user
 *   my_child mail {w_list}             -> the w_list, once checked against the stock
 *   my_child set_mail {addr_id, remark, w_list} -> null; a waybill for those dolls
 *   my_child my_donation_wawa          -> [{wawa_id, giftname, gifticon, total}]
 *   my_child donation_wawa {w_list, to_user_id, msg} -> null; the dolls go to the other player
 *   my_child game_history {page, size} -> [{hid, name, img, ctime, success, room_id, user_id}]
 *   my_child game_detail {hid}         -> {hid, name, img, ctime, success, video, room_id, user_id}
 *   my_child add_appeal {hid, appeal_type} -> null (once a game)
 *   address addr_list / addr_add / addr_update / addr_del -> [{addr_id, username, mobile, addr, addr_info}] / []
 *   waybill waybill_list {page, pagesize} -> [{waybillno, uname, phone, addr, addr_info, ctime, status, kdno,
 *                                            kdname, remark, goods[{name, num}]}]
 *   waybill confirm {waybillno}       -> null; a shipped waybill is received
 * Doll status: 0 in stock, 1 waiting to ship, 2 shipped, 3 given away, 5 received, 6 traded for coins or a
 * gift (no longer listed). A waybill ships by itself SHIP_AFTER_SECONDS after it was made.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineDolls {
    static final int SHIP_AFTER_SECONDS = 30;
    static final int TRADED = 6;

    public static class Address {
        public String addr_id;
        public String username;
        public String mobile;
        public String addr;
        public String addr_info;
        transient String user_id;
    }

    public static class Goods {
        public String name;
        public int num;

        Goods(String name, int num) {
            this.name = name;
            this.num = num;
        }
    }

    public static class Waybill {
        public String waybillno;
        public String uname;
        public String phone;
        public String addr;
        public String addr_info;
        public String remark;
        public String ctime;
        /** 1 waiting to ship, 2 shipped, 3 received. */
        public String status = "1";
        public String kdno = "";
        public String kdname = "";
        public List<Goods> goods = new ArrayList<>();
        transient String user_id;
        transient long created;
        transient final List<Prizes.Doll> dolls = new ArrayList<>();
        transient final List<MineGifts.Owned> gifts = new ArrayList<>();
    }

    static class Appeal {
        String hid;
        String user_id;
        String appeal_type;
        long ctime;
    }

    private static final Map<GameServer, MineDolls> INSTANCES = new HashMap<>();

    private final GameServer server;
    private final List<Address> addresses = new ArrayList<>();
    private final List<Waybill> waybills = new ArrayList<>();
    private final List<Appeal> appeals = new ArrayList<>();
    /** A kind of doll (name, picture, coins) and its id, the wawa_id / body_id of the lists. */
    private final Map<String, String> kinds = new LinkedHashMap<>();
    private int nextAddress = 1;
    private int nextWaybill = 1;

    public MineDolls(GameServer server) {
        this.server = server;
        synchronized (INSTANCES) {
            INSTANCES.put(server, this);
        }
    }

    static MineDolls of(GameServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    public void register() {
        server.on("my_child", "get_info", r -> top(r.user()));
        server.on("my_child", "my", r -> my(r.user(), r.param("status"), r.intParam("page", 1), r.intParam("size", 10)));
        server.on("my_child", "wawa_detail", r -> detail(r.user(), r.require("wawa_id")));
        server.on("my_child", "get_wawa_list", r -> stockList(r.user(), true));
        server.on("my_child", "my_donation_wawa", r -> stockList(r.user(), false));
        server.on("my_child", "set_coin", r -> toCoins(r.user(), r.require("w_list")));
        server.on("my_child", "mail", r -> {
            Accounts.User u = r.user();
            String wList = r.require("w_list");
            take(u, wList);
            return wList;
        });
        server.on("my_child", "set_mail", r -> mail(r.user(), r.require("addr_id"), r.param("remark"), r.require("w_list")));
        server.on("my_child", "donation_wawa", r -> give(r.user(), r.require("w_list"), r.require("to_user_id"), r.param("msg")));
        server.on("my_child", "game_history", r -> history(r.user(), r.intParam("page", 1), r.intParam("size", 10)));
        server.on("my_child", "game_detail", r -> gameDetail(r.user(), r.require("hid")));
        server.on("my_child", "add_appeal", r -> appeal(r.user(), r.require("hid"), r.require("appeal_type")));

        server.on("address", "addr_list", r -> addressesOf(r.user()));
        server.on("address", "addr_add", r -> {
            Accounts.User u = r.user();
            Address a = new Address();
            a.addr_id = String.valueOf(nextAddress++);
            a.user_id = u.id;
            fill(a, r);
            addresses.add(a);
            return new GameServer.Answer("添加成功", new ArrayList<>());
        });
        server.on("address", "addr_update", r -> {
            fill(address(r.user(), r.require("addr_id")), r);
            return new GameServer.Answer("修改成功", new ArrayList<>());
        });
        server.on("address", "addr_del", r -> {
            addresses.remove(address(r.user(), r.require("addr_id")));
            return new GameServer.Answer("删除成功", new ArrayList<>());
        });

        server.on("waybill", "waybill_list", r -> {
            Accounts.User u = r.user();
            shipDue();
            List<Waybill> mine = new ArrayList<>();
            for (int i = waybills.size() - 1; i >= 0; i--) {
                if (waybills.get(i).user_id.equals(u.id)) mine.add(waybills.get(i));
            }
            return GameServer.page(mine, r.intParam("page", 1), r.intParam("pagesize", 10));
        });
        server.on("waybill", "confirm", r -> confirm(r.user(), r.require("waybillno")));
    }

    // ---------------------------------------------------------------- dolls

    String kindOf(Prizes.Doll d) {
        String key = d.giftname + "\n" + d.gifticon + "\n" + d.needcoin;
        String id = kinds.get(key);
        if (id == null) {
            id = String.valueOf(kinds.size() + 1);
            kinds.put(key, id);
        }
        return id;
    }

    /** The user's dolls in stock by kind, oldest first within a kind. */
    Map<String, List<Prizes.Doll>> stock(Accounts.User u) {
        Map<String, List<Prizes.Doll>> out = new LinkedHashMap<>();
        for (Prizes.Doll d : server.prizes.dollsOf(u.id)) {
            if (d.status == 0) out.computeIfAbsent(kindOf(d), k -> new ArrayList<>()).add(d);
        }
        return out;
    }

    /** The dolls a "kind:n,kind:n" list names, taken from the user's stock (nothing changes yet). */
    List<Prizes.Doll> take(Accounts.User u, String wList) {
        Map<String, List<Prizes.Doll>> stock = stock(u);
        List<Prizes.Doll> out = new ArrayList<>();
        for (String part : wList.split(",")) {
            String[] kn = part.trim().split(":");
            int n;
            try {
                n = Integer.parseInt(kn[1].trim());
            } catch (RuntimeException e) {
                throw new GameServer.Refused("娃娃列表有误");
            }
            List<Prizes.Doll> have = stock.get(kn[0].trim());
            if (n <= 0 || have == null || have.size() < n) throw new GameServer.Refused("寄存中的娃娃数量不足");
            for (int i = 0; i < n; i++) out.add(have.remove(0));
        }
        if (out.isEmpty()) throw new GameServer.Refused("请选择娃娃");
        return out;
    }

    private Object top(Accounts.User u) {
        int total = 0, given = 0, received = 0;
        for (Prizes.Doll d : server.prizes.dollsOf(u.id)) {
            if (d.is_receive == 1) received++;
            else total++;
            if (d.status == 3) given++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar", u.avatar);
        data.put("sex", u.sex);
        data.put("user_nicename", u.user_nicename);
        data.put("user_id", u.id);
        data.put("total", String.valueOf(total));
        data.put("ztotal", String.valueOf(given));
        data.put("gtotal", String.valueOf(received));
        return data;
    }

    private Object my(Accounts.User u, String status, int page, int size) {
        shipDue();
        List<Object> rows = new ArrayList<>();
        List<Prizes.Doll> dolls = server.prizes.dollsOf(u.id);
        for (int i = dolls.size() - 1; i >= 0; i--) {
            Prizes.Doll d = dolls.get(i);
            if (d.status == TRADED || !matches(d, status)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("w_id", d.id);
            row.put("ctime", String.valueOf(d.ctime));
            row.put("giftname", d.giftname);
            row.put("gifticon", d.gifticon);
            row.put("needcoin", String.valueOf(d.needcoin));
            row.put("video", d.video);
            row.put("status", String.valueOf(d.status));
            row.put("is_receive", d.is_receive);
            rows.add(row);
        }
        return GameServer.page(rows, page, size);
    }

    private static boolean matches(Prizes.Doll d, String status) {
        if (status == null || status.isEmpty()) return true;
        switch (status) {
            case "4":
                return d.is_receive == 1;
            case "2":
                return d.status == 2 || d.status == 5;
            default:
                return String.valueOf(d.status).equals(status);
        }
    }

    private Prizes.Doll doll(Accounts.User u, String id) {
        for (Prizes.Doll d : server.prizes.dollsOf(u.id)) if (d.id.equals(id)) return d;
        throw new GameServer.Refused("没有这个娃娃");
    }

    private Object detail(Accounts.User u, String id) {
        shipDue();
        Prizes.Doll d = doll(u, id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", d.id);
        data.put("old_id", d.old_id);
        data.put("is_receive", String.valueOf(d.is_receive));
        data.put("status", String.valueOf(d.status));
        data.put("giftname", d.giftname);
        data.put("gifticon", d.gifticon);
        data.put("ctime", String.valueOf(d.ctime));
        data.put("nums", "1");
        data.put("msg", d.msg);
        data.put("remarks", d.remarks);
        Waybill w = waybill(d.waybillno);
        data.put("express", w == null ? "" : w.kdname);
        data.put("ex_num", w == null ? "" : w.kdno);
        Map<String, Object> source = new LinkedHashMap<>();
        Accounts.User from = d.from_user.isEmpty() ? null : server.accounts.byId(d.from_user);
        source.put("uid", from == null ? "" : from.id);
        source.put("user_nicename", from == null ? "" : from.user_nicename);
        source.put("avatar_thumb", from == null ? "" : from.avatar);
        data.put("source", source);
        return data;
    }

    private Object stockList(Accounts.User u, boolean withCoins) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<Prizes.Doll>> e : stock(u).entrySet()) {
            Prizes.Doll d = e.getValue().get(0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("wawa_id", e.getKey());
            row.put("giftname", d.giftname);
            row.put("gifticon", d.gifticon);
            row.put("total", String.valueOf(e.getValue().size()));
            if (withCoins) row.put("needcoin", String.valueOf(d.needcoin));
            rows.add(row);
        }
        return rows;
    }

    private Object toCoins(Accounts.User u, String wList) {
        int coins = 0;
        for (Prizes.Doll d : take(u, wList)) {
            d.status = TRADED;
            coins += d.needcoin;
        }
        server.accounts.addCoins(u, coins, "娃娃兑换娃娃币");
        return new GameServer.Answer("兑换成功, 获得" + coins + "金币", null);
    }

    private Object give(Accounts.User u, String wList, String toUserId, String msg) {
        Accounts.User to = server.accounts.byId(toUserId);
        if (to == null) throw new GameServer.Refused("没有这个用户");
        if (to.id.equals(u.id)) throw new GameServer.Refused("不能送给自己");
        for (Prizes.Doll d : take(u, wList)) {
            d.status = 3;
            d.msg = msg == null ? "" : msg;
            Prizes.Doll got = server.prizes.addDoll(to.id, d.room_id, d.giftname, d.gifticon, d.needcoin);
            got.video = d.video;
            got.is_receive = 1;
            got.old_id = d.id;
            got.from_user = u.id;
            got.msg = d.msg;
        }
        return new GameServer.Answer("赠送成功", null);
    }

    // ---------------------------------------------------------------- addresses and waybills

    private void fill(Address a, GameServer.Request r) {
        a.username = r.require("username");
        a.mobile = r.require("mobile");
        a.addr = r.require("addr");
        a.addr_info = r.require("addr_info");
    }

    Address address(Accounts.User u, String id) {
        for (Address a : addresses) if (a.addr_id.equals(id) && a.user_id.equals(u.id)) return a;
        throw new GameServer.Refused("地址不存在");
    }

    private List<Address> addressesOf(Accounts.User u) {
        List<Address> out = new ArrayList<>();
        for (Address a : addresses) if (a.user_id.equals(u.id)) out.add(a);
        return out;
    }

    /** A new waybill to the address, waiting to ship. */
    Waybill newWaybill(Accounts.User u, Address a, String remark) {
        Waybill w = new Waybill();
        w.created = System.currentTimeMillis() / 1000;
        w.waybillno = String.format("WB%d%04d", w.created, nextWaybill++);
        w.user_id = u.id;
        w.uname = a.username;
        w.phone = a.mobile;
        w.addr = a.addr;
        w.addr_info = a.addr_info;
        w.remark = remark == null ? "" : remark;
        w.ctime = String.valueOf(w.created);
        waybills.add(w);
        return w;
    }

    private Object mail(Accounts.User u, String addrId, String remark, String wList) {
        Address a = address(u, addrId);
        List<Prizes.Doll> dolls = take(u, wList);
        Waybill w = newWaybill(u, a, remark);
        Map<String, Goods> goods = new LinkedHashMap<>();
        for (Prizes.Doll d : dolls) {
            d.status = 1;
            d.waybillno = w.waybillno;
            d.remarks = w.remark;
            w.dolls.add(d);
            Goods g = goods.get(d.giftname);
            if (g == null) goods.put(d.giftname, new Goods(d.giftname, 1));
            else g.num++;
        }
        w.goods.addAll(goods.values());
        return new GameServer.Answer("提交成功, 等待发货", null);
    }

    private Waybill waybill(String no) {
        if (no == null || no.isEmpty()) return null;
        for (Waybill w : waybills) if (w.waybillno.equals(no)) return w;
        return null;
    }

    /** The stand-in's warehouse ships every waybill SHIP_AFTER_SECONDS after it was made. */
    void shipDue() {
        long now = System.currentTimeMillis() / 1000;
        for (Waybill w : waybills) {
            if ("1".equals(w.status) && now - w.created >= SHIP_AFTER_SECONDS) {
                w.status = "2";
                w.kdname = "顺丰速运";
                w.kdno = "SF" + w.waybillno.substring(2);
                for (Prizes.Doll d : w.dolls) d.status = 2;
                for (MineGifts.Owned g : w.gifts) g.type = "3";
            }
        }
    }

    private Object confirm(Accounts.User u, String no) {
        shipDue();
        Waybill w = waybill(no);
        if (w == null || !w.user_id.equals(u.id)) throw new GameServer.Refused("运单不存在");
        if (!"2".equals(w.status)) throw new GameServer.Refused("运单还没有发货");
        w.status = "3";
        for (Prizes.Doll d : w.dolls) d.status = 5;
        for (MineGifts.Owned g : w.gifts) g.type = "4";
        return new GameServer.Answer("已确认收货", null);
    }

    // ---------------------------------------------------------------- game records

    private Prizes.GameRecord record(Accounts.User u, String hid) {
        for (Prizes.GameRecord g : server.prizes.records) {
            if (g.id.equals(hid) && g.user_id.equals(u.id)) return g;
        }
        throw new GameServer.Refused("没有这局游戏");
    }

    private static Map<String, Object> recordRow(Prizes.GameRecord g) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("hid", g.id);
        row.put("name", g.giftname);
        row.put("img", g.gifticon);
        row.put("ctime", String.valueOf(g.ctime));
        row.put("success", String.valueOf(g.success));
        row.put("room_id", g.room_id);
        row.put("user_id", g.user_id);
        return row;
    }

    private Object history(Accounts.User u, int page, int size) {
        List<Object> rows = new ArrayList<>();
        for (int i = server.prizes.records.size() - 1; i >= 0; i--) {
            Prizes.GameRecord g = server.prizes.records.get(i);
            if (g.user_id.equals(u.id)) rows.add(recordRow(g));
        }
        return GameServer.page(rows, page, size);
    }

    private Object gameDetail(Accounts.User u, String hid) {
        Prizes.GameRecord g = record(u, hid);
        Map<String, Object> data = recordRow(g);
        data.put("video", g.video == null ? "" : g.video);
        return data;
    }

    private Object appeal(Accounts.User u, String hid, String types) {
        record(u, hid);
        for (Appeal a : appeals) if (a.hid.equals(hid)) throw new GameServer.Refused("这局游戏已经申诉过了");
        for (String t : types.split(",")) {
            if (!t.trim().matches("[123]")) throw new GameServer.Refused("申诉原因有误");
        }
        Appeal a = new Appeal();
        a.hid = hid;
        a.user_id = u.id;
        a.appeal_type = types;
        a.ctime = System.currentTimeMillis() / 1000;
        appeals.add(a);
        return new GameServer.Answer("申诉已提交, 我们会尽快处理", null);
    }
}
