/*
 * Part of the game-server stand-in: the claw machines (rooms). Home's calls: the room list (api
 * index), a room's info (room_info) and quick start (available_room). The game's calls build on the
 * public API here (byId, setStatus, play_user_id, addInfoPart, leave) from their own file.
 * room_info and available_room also put the user in the room's audience (home's game_audience).
 *   index           {token, page, size}  -> [{room_id, room_name, cover, status, needcoin}]
 *   room_info       {token, room_id}     -> RoomInfoBean.Info of the room for the user
 *   available_room  {token, uid}         -> the same for an idle room (else one being played)
 * Status: 0 idle, 1 restocking, 2 maintenance, 3 gaming, 4 closed. A change is pushed to IM group
 * "0" as {"type":15, "room_ids":"…", "status":"…"}.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rooms {
    public static final int IDLE = 0;
    public static final int RESTOCKING = 1;
    public static final int MAINTENANCE = 2;
    public static final int GAMING = 3;
    public static final int CLOSED = 4;

    public static class Room {
        public String id;
        public String room_no;
        public String room_name;
        /** Cover image address ("" shows the app's placeholder). */
        public String cover = "";
        public String giftname;
        public String gifticon = "";
        /** Coins one game costs. */
        public int price;
        public volatile int status = IDLE;
        /** Dolls in the machine. */
        public int wawa_num = 20;
        /** Id of the user playing now, "0" when nobody plays. */
        public volatile String play_user_id = "0";
        public String bgmusic = "";
        public String front_anchor;
        public String side_anchor;
        public String video1_pull;
        public String video2_pull;
        public String audio_pull = "";
        public String audio_push = "";
        public String channel_no;
        public long ctime = System.currentTimeMillis() / 1000;
        /** Who is in the room (entered by room_info, left by leave): user id -> since (seconds). */
        public final Map<String, Long> audience = new LinkedHashMap<>();
    }

    /** Adds the parts of a room's info that belong to a user (queue place, game now running...). */
    public interface InfoPart {
        void fill(Room room, Accounts.User user, Map<String, Object> info);
    }

    private final GameServer server;
    private final List<Room> rooms = new ArrayList<>();
    private final List<InfoPart> infoParts = new ArrayList<>();

    Rooms(GameServer server) {
        this.server = server;
        // the machines a new server starts with
        add("小熊机", "小熊", 10);
        add("兔子机", "兔子", 12);
        add("企鹅机", "企鹅", 15);
        add("小猫机", "小猫", 20);
        add("恐龙机", "恐龙", 25);
        add("海豚机", "海豚", 30);
    }

    void register() {
        server.on("api", "index", r -> {
            r.user();
            return GameServer.page(list(), r.intParam("page", 1), r.intParam("size", 10));
        });
        server.on("room", "room_info", r -> {
            Accounts.User u = r.user();
            Room room = byIdOrRefuse(r.require("room_id"));
            enter(room, u.id);
            return info(room, u);
        });
        server.on("room", "available_room", r -> {
            Accounts.User u = r.user();
            Room room = available();
            if (room == null) throw new GameServer.Refused("No machine is free now, please try later");
            enter(room, u.id);
            return info(room, u);
        });
    }

    public Room add(String name, String giftname, int price) {
        Room room = new Room();
        room.id = String.valueOf(rooms.size() + 1);
        room.room_no = "W" + (1000 + rooms.size() + 1);
        room.room_name = name;
        room.giftname = giftname;
        room.price = price;
        room.front_anchor = "room" + room.id + "_front";
        room.side_anchor = "room" + room.id + "_side";
        room.video1_pull = room.front_anchor;
        room.video2_pull = room.side_anchor;
        room.channel_no = String.valueOf(1000 + rooms.size() + 1); // iLive room id: a number
        rooms.add(room);
        return room;
    }

    public synchronized List<Room> all() {
        return new ArrayList<>(rooms);
    }

    public synchronized Room byId(String id) {
        for (Room room : rooms) if (room.id.equals(id)) return room;
        return null;
    }

    public Room byIdOrRefuse(String id) {
        Room room = byId(id);
        if (room == null) throw new GameServer.Refused("No such room");
        return room;
    }

    /** An idle room, else one being played (to queue for), else null. */
    public synchronized Room available() {
        for (Room room : rooms) if (room.status == IDLE) return room;
        for (Room room : rooms) if (room.status == GAMING) return room;
        return null;
    }

    /** Sets the rooms' status and tells every app (IM group "0", type 15). */
    public void setStatus(int status, Room... changed) {
        StringBuilder ids = new StringBuilder();
        for (Room room : changed) {
            room.status = status;
            if (ids.length() > 0) ids.append(',');
            ids.append(room.id);
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", 15);
        msg.put("room_ids", ids.toString());
        msg.put("status", String.valueOf(status));
        server.im.push(Im.GROUP_ALL, GameServer.GSON.toJson(msg));
    }

    /** The user is in this room now (and in no other). */
    public synchronized void enter(Room room, String userId) {
        for (Room each : rooms) if (each != room) each.audience.remove(userId);
        room.audience.putIfAbsent(userId, System.currentTimeMillis() / 1000);
    }

    /** The user left the room. */
    public synchronized void leave(Room room, String userId) {
        room.audience.remove(userId);
    }

    public synchronized void addInfoPart(InfoPart part) {
        infoParts.add(part);
    }

    /** The rows of the home list (IndexListBean.DataBean). */
    private synchronized List<Object> list() {
        List<Object> out = new ArrayList<>();
        for (Room room : rooms) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("room_id", room.id);
            row.put("room_name", room.room_name);
            row.put("cover", room.cover);
            row.put("status", room.status);
            row.put("needcoin", room.price);
            out.add(row);
        }
        return out;
    }

    /** A room's info for a user, in the shape of RoomInfoBean.Info. */
    public Map<String, Object> info(Room room, Accounts.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", room.id);
        info.put("room_no", room.room_no);
        info.put("room_name", room.room_name);
        info.put("status", String.valueOf(room.status));
        info.put("is_show", "1");
        info.put("ctime", String.valueOf(room.ctime));
        info.put("play_user_id", room.play_user_id);
        info.put("giftname", room.giftname);
        info.put("gifticon", room.gifticon);
        info.put("needcoin", room.price);
        info.put("spendcoin", room.price);
        info.put("wawa_num", String.valueOf(room.wawa_num));
        info.put("bgmusic", room.bgmusic);
        info.put("front_anchor", room.front_anchor);
        info.put("side_anchor", room.side_anchor);
        info.put("video1_pull", room.video1_pull);
        info.put("video2_pull", room.video2_pull);
        info.put("audio_pull", room.audio_pull);
        info.put("audio_push", room.audio_push);
        info.put("channel_no", room.channel_no);
        List<String> img = new ArrayList<>();
        img.add(room.cover);
        info.put("img", img);
        info.put("all_wait_num", "0");
        info.put("front_wait_num", 0);
        info.put("my_wait_rownum", 0);
        List<InfoPart> parts;
        synchronized (this) {
            parts = new ArrayList<>(infoParts);
        }
        for (InfoPart part : parts) part.fill(room, user, info);
        return info;
    }
}
