/*
 * Part of the game-server stand-in: coins of "Mine": the products, the pay types, recharge orders
 * and the coin bill. No payment reaches this server, so an order stays unpaid
 * (status "0") and adds no coins.
 *   charge gold                          -> {coin, user_id, firstgive|null, newcomer_enjoy1|null, newcomer_enjoy2|null, charge:[], presenter:[]}
 *   convert get_paytype_list             -> [{id, paytype}]
 *   charge recharge {coin_id, type 1 WeChat | 2 Alipay | 3 PayPal, channel}
 *                                        -> 1 {appid, partnerid, prepayid, noncestr, timestamp, package, paySign, oid}
 *                                           2 {paycode, oid}   3 {oid, money}
 *   charge recordList {page, size}       -> [Order] newest first
 *   charge recordDetails {o_id}          -> Order
 *   charge bodyBill {page, size}         -> {coin, list:[Accounts.Bill] newest first}
 */
package server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MineCoins {

    public static class Product {
        public String charge_id;
        public String money;
        public String bodycoin;
        public int give_coin;

        Product(String id, String money, String coins, int give) {
            charge_id = id;
            this.money = money;
            bodycoin = coins;
            give_coin = give;
        }
    }

    /** A gift pack: coins with a gift. */
    public static class Pack {
        public String charge_id;
        public String money;
        public String bodyCoin;
        public String give_coin;
        public String name;
        public String number;
        public String img;
    }

    public static class Order {
        public String id;
        public String user_id;
        public String money;
        public String coin;
        /** "1" paid, "0" not. */
        public String status = "0";
        public String ctime;
        /** "1" WeChat, "2" Alipay, "3" PayPal. */
        public String type;
        public String log;
        public String oid;
    }

    private final GameServer server;
    private final List<Product> products = new ArrayList<>();
    private final Product novice1 = new Product("11", "1", "100", 0);
    private final Product novice2 = new Product("12", "3", "300", 0);
    private final List<Pack> packs = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();

    MineCoins(GameServer server) {
        this.server = server;
        // the products a new server starts with
        products.add(new Product("1", "6", "60", 0));
        products.add(new Product("2", "30", "300", 30));
        products.add(new Product("3", "68", "680", 80));
        products.add(new Product("4", "128", "1280", 200));
        products.add(new Product("5", "328", "3280", 600));
        products.add(new Product("6", "648", "6480", 1500));
        Pack pack = new Pack();
        pack.charge_id = "21";
        pack.money = "98";
        pack.bodyCoin = "980";
        pack.give_coin = "0";
        pack.name = "娃娃礼包";
        pack.number = "1";
        pack.img = "";
        packs.add(pack);
    }

    void register() {
        server.on("charge", "gold", r -> gold(r.user()));
        server.on("convert", "get_paytype_list", r -> {
            r.user();
            List<Object> out = new ArrayList<>();
            out.add(payType("1", "微信支付"));
            out.add(payType("2", "支付宝"));
            out.add(payType("3", "PayPal"));
            out.add(payType("4", "华为支付"));
            return out;
        });
        server.on("charge", "recharge", r -> recharge(r.user(), r.require("coin_id"), r.require("type")));
        server.on("charge", "recordList", r -> {
            Accounts.User u = r.user();
            return GameServer.page(ordersOf(u), r.intParam("page", 1), r.intParam("size", 10));
        });
        server.on("charge", "recordDetails", r -> {
            Accounts.User u = r.user();
            String oid = r.require("o_id");
            for (Order o : orders) if (o.oid.equals(oid) && o.user_id.equals(u.id)) return o;
            throw new GameServer.Refused("订单不存在");
        });
        server.on("charge", "bodyBill", r -> bills(r.user(), r.intParam("page", 1), r.intParam("size", 10)));
    }

    private static Map<String, Object> payType(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("paytype", name);
        return m;
    }

    private boolean hasPaid(Accounts.User u) {
        for (Order o : orders) if (o.user_id.equals(u.id) && "1".equals(o.status)) return true;
        return false;
    }

    private Object gold(Accounts.User u) {
        u.sync();
        boolean first = !hasPaid(u);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", u.coin);
        data.put("user_id", u.id);
        // no first-charge bonus on this server
        data.put("firstgive", null);
        // the novice packs until the first paid order
        data.put("newcomer_enjoy1", first ? novice1 : null);
        data.put("newcomer_enjoy2", first ? novice2 : null);
        data.put("charge", products);
        data.put("presenter", packs);
        return data;
    }

    private Object recharge(Accounts.User u, String coinId, String type) {
        Order o = new Order();
        for (Product p : products) if (p.charge_id.equals(coinId)) describe(o, p.money, p.bodycoin, p.give_coin);
        if (novice1.charge_id.equals(coinId)) describe(o, novice1.money, novice1.bodycoin, 0);
        if (novice2.charge_id.equals(coinId)) describe(o, novice2.money, novice2.bodycoin, 0);
        for (Pack p : packs) {
            if (p.charge_id.equals(coinId)) {
                describe(o, p.money, p.bodyCoin, Integer.parseInt(p.give_coin));
                o.log += " " + p.name;
            }
        }
        if (o.money == null) throw new GameServer.Refused("充值项目不存在");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) throw new GameServer.Refused("不支持的支付方式");
        long now = System.currentTimeMillis();
        o.id = String.valueOf(orders.size() + 1);
        o.user_id = u.id;
        o.type = type;
        o.ctime = String.valueOf(now / 1000);
        o.oid = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now)) + u.id + o.id;
        orders.add(o);

        Map<String, Object> data = new LinkedHashMap<>();
        switch (type) {
            case "1": // WeChat: the prepay order the app hands to WeChat
                String nonce = hash(o.oid + now).substring(0, 16);
                String timestamp = o.ctime;
                data.put("appid", "");
                data.put("partnerid", "");
                // The prepayid is made here from the order's own oid, and appid and partnerid are
                // empty. With WeChat Pay, the prepay id comes back from WeChat's unified-order
                // call, and appid and partnerid name a registered app and merchant.
                data.put("prepayid", "wx" + o.oid);
                data.put("noncestr", nonce);
                data.put("timestamp", timestamp);
                data.put("package", "Sign=WXPay");
                // Signs only prepayid, noncestr and timestamp with a plain MD5 and no merchant
                // key. WeChat Pay's app payment signature also covers appid, partnerid and package
                // and appends the merchant's API key before hashing.
                data.put("paySign", hash("prepayid=wx" + o.oid + "&noncestr=" + nonce + "&timestamp=" + timestamp).toUpperCase(Locale.US));
                data.put("oid", o.oid);
                break;
            case "2": // Alipay: the order string the app hands to Alipay
                // This is a bare query string with no app id, method, charset or sign parameters.
                // The Alipay SDK expects an order string that carries those fields and is signed
                // with the merchant's private key.
                data.put("paycode", "out_trade_no=" + o.oid + "&total_amount=" + o.money + "&subject=" + o.log);
                data.put("oid", o.oid);
                break;
            default: // PayPal
                data.put("oid", o.oid);
                data.put("money", o.money);
                break;
        }
        return data;
    }

    private static void describe(Order o, String money, String coins, int give) {
        o.money = money;
        o.coin = coins;
        o.log = coins + "币" + (give > 0 ? "+赠送" + give + "币" : "");
    }

    /** The user's orders, newest first. */
    private List<Order> ordersOf(Accounts.User u) {
        List<Order> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).user_id.equals(u.id)) out.add(orders.get(i));
        return out;
    }

    private Object bills(Accounts.User u, int page, int size) {
        u.sync();
        List<Accounts.Bill> mine = new ArrayList<>();
        List<Accounts.Bill> all = server.accounts.bills;
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).uid.equals(u.id)) mine.add(all.get(i));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", u.coin);
        data.put("list", GameServer.page(mine, page, size));
        return data;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
