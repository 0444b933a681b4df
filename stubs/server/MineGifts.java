/*
 * Part of the game-server stand-in: the gift mall, where dolls in stock trade for gifts, and the
 * gifts a player owns and mails (by the waybills of MineDolls).
 *   set_idea get_know                 -> {pic, content}  the rules banner
 *   convert giftConverList {page, size} -> [{id, name, img, convert_num, quantity}]
 *   convert bodyNum {gift_id}         -> {gfit_id, gfit_name, gfit_img, convert_num, user_id,
 *                                         body[{body_id, body_name, body_img, count}]}  the dolls in stock by kind
 *   charge giftConvert {gift_id, w_list} -> null; "body_id:n,..." (convert_num dolls in all) leave the stock,
 *                                         the gift's stock goes down by one and the user owns the gift
 *   convert convertList {page, size}  -> [{id, user_id, gift_id, name, img, number, ctime, body[{body_id, body_name, body_num}]}]
 *   convert giftDetails {gift_id}     -> {id, name, content, body_name, convert_num, gift_img[]}
 *   convert sameGfitList {gift_id, page, size} -> [{avatar, user_nicename, user_id, ctime}]
 *   convert giftList {type, page, size} -> [{id, gift_id, img, name, type, ctime, user_id}]; type "" all
 *   convert convertNum                -> {sex, number, name, id, avatar, body_num}
 *   convert mailGift {address_id, gift_id, remark} -> waybill number; gift_id: the owned gifts' ids, comma-separated
 * An owned gift's type: 1 in stock, 2 waiting to ship, 3 shipped, 4 received.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

public class MineGifts {
    public static class Gift {
        public String id;
        public String name;
        public String img = "";
        public String content;
        public int convert_num;
        public int quantity;
    }

    /** A gift a player got. */
    public static class Owned {
        public String id;
        public String gift_id;
        public String user_id;
        public String name;
        public String img;
        public String type = "1";
        public String ctime;
    }

    static class Exchange {
        String id;
        String user_id;
        Gift gift;
        long ctime;
        final List<Map<String, Object>> body = new ArrayList<>();
    }

    private final GameServer server;
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Owned> owned = new ArrayList<>();
    private final List<Exchange> exchanges = new ArrayList<>();
    private int nextId = 1;

    public MineGifts(GameServer server) {
        this.server = server;
        // the gifts a new server starts with
        gifts.add(gift("卡通抱枕", 3, 20, "<p>柔软的卡通抱枕, 约40cm。</p><p>集齐3个娃娃即可兑换。</p>"));
        gifts.add(gift("毛绒大熊", 5, 10, "<p>1米高的毛绒大熊。</p><p>集齐5个娃娃即可兑换。</p>"));
        gifts.add(gift("蓝牙耳机", 8, 5, "<p>无线蓝牙耳机一副。</p><p>集齐8个娃娃即可兑换。</p>"));
    }

    private Gift gift(String name, int convertNum, int quantity, String content) {
        Gift g = new Gift();
        g.id = String.valueOf(gifts.size() + 1);
        g.name = name;
        g.convert_num = convertNum;
        g.quantity = quantity;
        g.content = content;
        return g;
    }

    private MineDolls dolls() {
        return MineDolls.of(server);
    }

    public void register() {
        server.on("set_idea", "get_know", r -> {
            r.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pic", "");
            data.put("content", "<h3>兑换说明</h3><p>用寄存中的娃娃兑换礼物, 每个礼物需要的娃娃数量见列表。"
                    + "兑换后娃娃不再寄存, 礼物放进\"我的礼物\", 可以填写地址邮寄。</p>");
            return data;
        });
        server.on("convert", "giftConverList", r -> {
            r.user();
            List<Object> rows = new ArrayList<>();
            for (Gift g : gifts) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", g.id);
                row.put("name", g.name);
                row.put("img", g.img);
                row.put("convert_num", String.valueOf(g.convert_num));
                row.put("quantity", String.valueOf(g.quantity));
                rows.add(row);
            }
            return GameServer.page(rows, r.intParam("page", 1), r.intParam("size", 10));
        });
        server.on("convert", "bodyNum", r -> bodyNum(r.user(), gift(r.require("gift_id"))));
        server.on("charge", "giftConvert", r -> convert(r.user(), gift(r.require("gift_id")), r.require("w_list")));
        server.on("convert", "convertList", r -> convertList(r.user(), r.intParam("page", 1), r.intParam("size", 10)));
        server.on("convert", "giftDetails", r -> {
            r.user();
            Gift g = gift(r.require("gift_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", g.id);
            data.put("name", g.name);
            data.put("content", g.content);
            data.put("body_name", "任意娃娃");
            data.put("convert_num", String.valueOf(g.convert_num));
            List<String> imgs = new ArrayList<>();
            imgs.add(g.img);
            data.put("gift_img", imgs);
            return data;
        });
        server.on("convert", "sameGfitList", r -> {
            r.user();
            Gift g = gift(r.require("gift_id"));
            List<Object> rows = new ArrayList<>();
            for (int i = exchanges.size() - 1; i >= 0; i--) {
                Exchange e = exchanges.get(i);
                if (e.gift != g) continue;
                Accounts.User who = server.accounts.byId(e.user_id);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("avatar", who == null ? "" : who.avatar);
                row.put("user_nicename", who == null ? "" : who.user_nicename);
                row.put("user_id", e.user_id);
                row.put("ctime", String.valueOf(e.ctime));
                rows.add(row);
            }
            return GameServer.page(rows, r.intParam("page", 1), r.intParam("size", 10));
        });
        server.on("convert", "giftList", r -> {
            Accounts.User u = r.user();
            dolls().shipDue();
            String type = r.param("type");
            List<Object> rows = new ArrayList<>();
            for (int i = owned.size() - 1; i >= 0; i--) {
                Owned o = owned.get(i);
                if (o.user_id.equals(u.id) && (type == null || type.isEmpty() || type.equals(o.type))) rows.add(o);
            }
            return GameServer.page(rows, r.intParam("page", 1), r.intParam("size", 10));
        });
        server.on("convert", "convertNum", r -> {
            Accounts.User u = r.user();
            int number = 0;
            for (Owned o : owned) if (o.user_id.equals(u.id)) number++;
            int bodyNum = 0;
            for (List<Prizes.Doll> kind : dolls().stock(u).values()) bodyNum += kind.size();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sex", u.sex);
            data.put("number", number);
            data.put("name", u.user_nicename);
            data.put("id", u.id);
            data.put("avatar", u.avatar);
            data.put("body_num", bodyNum);
            return data;
        });
        server.on("convert", "mailGift", r -> mail(r.user(), r.require("address_id"), r.require("gift_id"), r.param("remark")));
    }

    private Gift gift(String id) {
        for (Gift g : gifts) if (g.id.equals(id)) return g;
        throw new GameServer.Refused("没有这个礼物");
    }

    private Object bodyNum(Accounts.User u, Gift g) {
        List<Object> body = new ArrayList<>();
        for (Map.Entry<String, List<Prizes.Doll>> e : dolls().stock(u).entrySet()) {
            Prizes.Doll d = e.getValue().get(0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("body_id", e.getKey());
            row.put("body_name", d.giftname);
            row.put("body_img", d.gifticon);
            row.put("count", e.getValue().size());
            body.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gfit_id", g.id);
        data.put("user_id", u.id);
        data.put("gfit_img", g.img);
        data.put("gfit_name", g.name);
        data.put("convert_num", String.valueOf(g.convert_num));
        data.put("body", body);
        return data;
    }

    private Object convert(Accounts.User u, Gift g, String wList) {
        if (g.quantity <= 0) throw new GameServer.Refused("这个礼物已经兑完了");
        MineDolls dolls = dolls();
        List<Prizes.Doll> taken = dolls.take(u, wList);
        if (taken.size() != g.convert_num) throw new GameServer.Refused("需要" + g.convert_num + "个娃娃才能兑换");
        long now = System.currentTimeMillis() / 1000;
        Exchange e = new Exchange();
        e.id = String.valueOf(nextId++);
        e.user_id = u.id;
        e.gift = g;
        e.ctime = now;
        Map<String, Map<String, Object>> body = new LinkedHashMap<>();
        for (Prizes.Doll d : taken) {
            d.status = MineDolls.TRADED;
            String kind = dolls.kindOf(d);
            Map<String, Object> row = body.get(kind);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("body_id", kind);
                row.put("body_name", d.giftname);
                row.put("body_num", 0);
                body.put(kind, row);
            }
            row.put("body_num", (Integer) row.get("body_num") + 1);
        }
        for (Map<String, Object> row : body.values()) {
            row.put("body_num", String.valueOf(row.get("body_num")));
            e.body.add(row);
        }
        exchanges.add(e);
        g.quantity--;
        Owned o = new Owned();
        o.id = String.valueOf(nextId++);
        o.gift_id = g.id;
        o.user_id = u.id;
        o.name = g.name;
        o.img = g.img;
        o.ctime = String.valueOf(now);
        owned.add(o);
        return new GameServer.Answer("兑换成功", null);
    }

    private Object convertList(Accounts.User u, int page, int size) {
        List<Object> rows = new ArrayList<>();
        for (int i = exchanges.size() - 1; i >= 0; i--) {
            Exchange e = exchanges.get(i);
            if (!e.user_id.equals(u.id)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", e.id);
            row.put("user_id", e.user_id);
            row.put("gift_id", e.gift.id);
            row.put("name", e.gift.name);
            row.put("img", e.gift.img);
            row.put("number", 1);
            row.put("ctime", String.valueOf(e.ctime));
            row.put("body", e.body);
            rows.add(row);
        }
        return GameServer.page(rows, page, size);
    }

    private Object mail(Accounts.User u, String addressId, String ids, String remark) {
        MineDolls.Address a = dolls().address(u, addressId);
        List<Owned> chosen = new ArrayList<>();
        for (String id : ids.split(",")) {
            Owned found = null;
            for (Owned o : owned) if (o.id.equals(id.trim()) && o.user_id.equals(u.id)) found = o;
            if (found == null || !"1".equals(found.type)) throw new GameServer.Refused("只有寄存中的礼物才能邮寄");
            if (!chosen.contains(found)) chosen.add(found);
        }
        MineDolls.Waybill w = dolls().newWaybill(u, a, remark);
        Map<String, MineDolls.Goods> goods = new LinkedHashMap<>();
        for (Owned o : chosen) {
            o.type = "2";
            w.gifts.add(o);
            MineDolls.Goods g = goods.get(o.name);
            if (g == null) goods.put(o.name, new MineDolls.Goods(o.name, 1));
            else g.num++;
        }
        w.goods.addAll(goods.values());
        return new GameServer.Answer("提交成功, 等待发货", w.waybillno);
    }
}
