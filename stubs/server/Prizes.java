/*
 * Part of the game-server stand-in: what players caught (dolls) and the games they played. The game
 * room's calls add to it; the dolls, gifts and records screens' calls read and change it.
 */
package server;

import java.util.ArrayList;
import java.util.List;

public class Prizes {
    public static class Doll {
        public String id;
        public String user_id;
        public String room_id;
        public String giftname;
        public String gifticon;
        /** Coins the doll trades for. */
        public int needcoin;
        /** 0 in stock, then the states the dolls screens give it. */
        public int status;
        public long ctime;
        public String video = "";
        /** 1 when another player gave it: old_id is the giver's doll, from_user the giver. */
        public int is_receive;
        public String old_id = "";
        public String from_user = "";
        /** The giver's words. */
        public String msg = "";
        /** The waybill that mails it, and the remark given with it. */
        public String waybillno = "";
        public String remarks = "";
    }

    public static class GameRecord {
        public String id;
        public String user_id;
        public String room_id;
        public String giftname;
        public String gifticon;
        /** 1 caught, 0 not. */
        public int success;
        public long ctime;
        public String video = "";
    }

    public final List<Doll> dolls = new ArrayList<>();
    public final List<GameRecord> records = new ArrayList<>();
    private int nextId = 1;

    public Doll addDoll(String userId, String roomId, String name, String icon, int needcoin) {
        Doll d = new Doll();
        d.id = String.valueOf(nextId++);
        d.user_id = userId;
        d.room_id = roomId;
        d.giftname = name;
        d.gifticon = icon;
        d.needcoin = needcoin;
        d.ctime = System.currentTimeMillis() / 1000;
        dolls.add(d);
        return d;
    }

    public GameRecord addRecord(String userId, String roomId, String name, String icon, boolean success) {
        GameRecord r = new GameRecord();
        r.id = String.valueOf(nextId++);
        r.user_id = userId;
        r.room_id = roomId;
        r.giftname = name;
        r.gifticon = icon;
        r.success = success ? 1 : 0;
        r.ctime = System.currentTimeMillis() / 1000;
        records.add(r);
        return r;
    }

    public List<Doll> dollsOf(String userId) {
        List<Doll> out = new ArrayList<>();
        for (Doll d : dolls) if (d.user_id.equals(userId)) out.add(d);
        return out;
    }
}
