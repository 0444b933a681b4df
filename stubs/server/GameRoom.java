/*
 * Part of the game-server stand-in: playing in a claw machine room. Path "room":
 *   room_game_start    {token, room_id}            -> the new game (StartGameBean.DataBean); takes the
 *                                                     room's price from the user's coins
 *   room_game_cmd      {token, room_id, cmd}       -> null; cmd up/down/left/right move the claw one
 *                                                     step, rotate and stop are only recorded, grab ends
 *                                                     the game. Refused -1001 when no game of the user
 *                                                     runs in the room
 *   roomwait_edit      {token, room_id}            -> message only: books a place in the room's queue,
 *                                                     or cancels it ("取消" in the message)
 *   exit_room          {token, room_id}            -> null: leaves the room (Rooms.leave) and its queue
 *   room_history       {token, room_id}            -> [RoomHistoryBean.DataBean]: the room's catches,
 *                                                     newest first
 *   game_video_url     {token, game_id}            -> the game's video address, "" when it has none
 *   room_video_upload  {token, room_id, game_id, video file} -> null: the video is kept in memory
 * The rule of the claw: it starts over the corner (0,0) of a 5x5 floor and each move steps it one
 * place (up/down along y, left/right along x, never off the floor); the prize lies under (2,2). A
 * grab catches the prize when the claw is over it. A game lasts GAME_SECONDS; not grabbed by then,
 * the claw drops where it is.
 * A game is a record (Prizes.addRecord, its id is the game id) from its start; a catch makes a doll
 * and a notice for every app's marquee (Home.addNotice).
 * Its end is pushed to the room's IM group as type 10 {user_id, game_id, room_id, success "1"/"0"};
 * the room turns idle (type 15 by Rooms) and the first of the queue is pushed type 11 in group "0"
 * and has TURN_SECONDS to start before the next one gets the turn. A change of the queue is pushed
 * to the room's group as type 14 {room_id}; a user dropped from it gets type 13 {user_id, room_id}.
 * room_info gains: my_wait_rownum (1 = may start now; 2 and more = booked, the place counted from
 * the one whose turn is next; 0 = neither), front_wait_num, all_wait_num, now_user, now_game,
 * play_user_avatar.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameRoom {
    /** Seconds a game lasts. */
    public static final int GAME_SECONDS = 30;
    /** Seconds the first of the queue has to start once it is their turn. */
    public static final int TURN_SECONDS = 15;
    /** The claw's floor is SIZE x SIZE places; the prize lies under its middle. */
    public static final int SIZE = 5;
    public static final int PRIZE_X = 2;
    public static final int PRIZE_Y = 2;
    /** Refusal codes the app knows: no game of the user runs. */
    public static final int NO_GAME = -1001;

    /** A game being played. */
    public static class Game {
        public final Prizes.GameRecord record;
        public final Accounts.User user;
        public final Rooms.Room room;
        public final long ctime;
        public final List<String> moves = new ArrayList<>();
        public int x;
        public int y;

        Game(Prizes.GameRecord record, Accounts.User user, Rooms.Room room) {
            this.record = record;
            this.user = user;
            this.room = room;
            this.ctime = record.ctime;
        }

        /** The claw is over the prize. */
        public boolean overPrize() {
            return x == PRIZE_X && y == PRIZE_Y;
        }
    }

    /** A room's game now running (or null) and its queue of user ids. */
    private static class State {
        Game game;
        final LinkedList<String> queue = new LinkedList<>();
        /** Counts the turns offered; an expired offer is dropped only if none came after it. */
        int turn;
    }

    private final GameServer server;
    private final Map<String, State> states = new HashMap<>();
    /** Uploaded game videos by game id. */
    public final Map<String, byte[]> videos = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game room timer");
        t.setDaemon(true);
        return t;
    });

    GameRoom(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("room", "room_game_start", r -> start(r.user(), room(r)));
        server.on("room", "room_game_cmd", r -> cmd(r.user(), room(r), r.require("cmd")));
        server.on("room", "roomwait_edit", r -> book(r.user(), room(r)));
        server.on("room", "exit_room", r -> exit(r.user(), room(r)));
        server.on("room", "room_history", r -> {
            r.user();
            return history(room(r));
        });
        server.on("room", "game_video_url", r -> {
            r.user();
            return record(r.require("game_id")).video;
        });
        server.on("room", "room_video_upload", r -> {
            Accounts.User u = r.user();
            Prizes.GameRecord record = record(r.require("game_id"));
            if (!record.user_id.equals(u.id)) throw new GameServer.Refused("不是你的游戏");
            byte[] video = r.files.get("video");
            if (video == null) throw new GameServer.Refused("缺少视频文件");
            videos.put(record.id, video);
            return null;
        });
        server.rooms.addInfoPart(this::fill);
    }

    private Rooms.Room room(GameServer.Request r) {
        return server.rooms.byIdOrRefuse(r.require("room_id"));
    }

    private Prizes.GameRecord record(String gameId) {
        for (Prizes.GameRecord record : server.prizes.records) {
            if (record.id.equals(gameId)) return record;
        }
        throw new GameServer.Refused("没有这局游戏");
    }

    private State state(Rooms.Room room) {
        return states.computeIfAbsent(room.id, k -> new State());
    }

    private synchronized Object start(Accounts.User u, Rooms.Room room) {
        State s = state(room);
        if (s.game != null) {
            throw new GameServer.Refused(s.game.user == u ? "你的游戏正在进行" : "有人正在游戏，请稍候或预约");
        }
        if (room.status != Rooms.IDLE) throw new GameServer.Refused("这台机器暂时不能游戏");
        if (!s.queue.isEmpty() && !s.queue.getFirst().equals(u.id)) {
            throw new GameServer.Refused("排队中，还没轮到你");
        }
        if (u.coins < room.price) throw new GameServer.Refused("娃娃币不足，请先充值");
        server.accounts.addCoins(u, -room.price, "抓娃娃 " + room.giftname);
        boolean queueChanged = s.queue.remove(u.id);
        Game game = new Game(server.prizes.addRecord(u.id, room.id, room.giftname, room.gifticon, false), u, room);
        s.game = game;
        room.play_user_id = u.id;
        server.rooms.setStatus(Rooms.GAMING, room);
        if (queueChanged) pushRoomChanged(room);
        timer.schedule(() -> timeUp(game), GAME_SECONDS + 1, TimeUnit.SECONDS);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", game.record.id);
        data.put("user_id", u.id);
        data.put("room_id", room.id);
        data.put("img", room.gifticon);
        data.put("video", "");
        data.put("name", room.giftname);
        data.put("success", "0");
        data.put("gametime", String.valueOf(GAME_SECONDS));
        data.put("usetime", "0");
        data.put("ctime", String.valueOf(game.ctime));
        return data;
    }

    private synchronized Object cmd(Accounts.User u, Rooms.Room room, String cmd) {
        Game game = state(room).game;
        if (game == null || game.user != u) throw new GameServer.Refused(NO_GAME, "你没有进行中的游戏");
        switch (cmd) {
            case "up":
                game.y = Math.min(SIZE - 1, game.y + 1);
                break;
            case "down":
                game.y = Math.max(0, game.y - 1);
                break;
            case "left":
                game.x = Math.max(0, game.x - 1);
                break;
            case "right":
                game.x = Math.min(SIZE - 1, game.x + 1);
                break;
            case "rotate":
            case "stop":
                break;
            case "grab":
                game.moves.add(cmd);
                end(game);
                return null;
            default:
                throw new GameServer.Refused("未知指令 " + cmd);
        }
        game.moves.add(cmd);
        return null;
    }

    /** The time is up: the claw drops where it is, unless the game ended before. */
    private void timeUp(Game game) {
        synchronized (server) {
            synchronized (this) {
                if (state(game.room).game == game) end(game);
            }
        }
    }

    private synchronized void end(Game game) {
        State s = state(game.room);
        s.game = null;
        Rooms.Room room = game.room;
        boolean caught = game.overPrize();
        game.record.success = caught ? 1 : 0;
        if (caught) {
            server.prizes.addDoll(game.user.id, room.id, room.giftname, room.gifticon, room.price);
            room.wawa_num = Math.max(0, room.wawa_num - 1);
            server.home.addNotice(game.user, "抓中了" + room.giftname);
        }
        room.play_user_id = "0";
        if (room.status == Rooms.GAMING) server.rooms.setStatus(Rooms.IDLE, room);

        Map<String, Object> msg = textMsg(10, game.user.id, room.id);
        msg.put("success", caught ? "1" : "0");
        msg.put("name", game.user.user_nicename);
        msg.put("avatar", game.user.avatar);
        msg.put("game_id", game.record.id);
        server.im.push(room.id, GameServer.GSON.toJson(msg));
        offerTurn(room);
    }

    /** Tells the first of an idle room's queue that it is their turn (type 11 in group "0"). */
    private void offerTurn(Rooms.Room room) {
        State s = state(room);
        if (s.game != null || s.queue.isEmpty() || room.status != Rooms.IDLE) return;
        String userId = s.queue.getFirst();
        int turn = ++s.turn;
        server.im.push(Im.GROUP_ALL, GameServer.GSON.toJson(textMsg(11, userId, room.id)));
        timer.schedule(() -> turnExpired(room, userId, turn), TURN_SECONDS, TimeUnit.SECONDS);
    }

    /** The first of the queue did not start in time: the turn goes to the next one. */
    private void turnExpired(Rooms.Room room, String userId, int turn) {
        synchronized (server) {
            synchronized (this) {
                State s = state(room);
                if (s.turn != turn || s.game != null || s.queue.isEmpty() || !s.queue.getFirst().equals(userId)) return;
                s.queue.removeFirst();
                server.im.push(room.id, GameServer.GSON.toJson(textMsg(13, userId, room.id)));
                pushRoomChanged(room);
                offerTurn(room);
            }
        }
    }

    private synchronized Object book(Accounts.User u, Rooms.Room room) {
        State s = state(room);
        if (s.queue.contains(u.id)) {
            boolean wasFirst = s.queue.getFirst().equals(u.id);
            s.queue.remove(u.id);
            pushRoomChanged(room);
            if (wasFirst) offerTurn(room);
            return new GameServer.Answer("已取消预约", null);
        }
        if (s.game != null && s.game.user == u) throw new GameServer.Refused("你的游戏正在进行");
        if (s.game == null && s.queue.isEmpty() && room.status == Rooms.IDLE) {
            throw new GameServer.Refused("机器空闲，可以直接开始游戏");
        }
        s.queue.add(u.id);
        pushRoomChanged(room);
        return new GameServer.Answer("预约成功，前面还有" + (s.queue.size() - 1) + "人", null);
    }

    private synchronized Object exit(Accounts.User u, Rooms.Room room) {
        State s = state(room);
        server.rooms.leave(room, u.id);
        if (s.queue.contains(u.id)) {
            boolean wasFirst = s.queue.getFirst().equals(u.id);
            s.queue.remove(u.id);
            pushRoomChanged(room);
            if (wasFirst) offerTurn(room);
        }
        return null;
    }

    private synchronized Object history(Rooms.Room room) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        List<Prizes.GameRecord> records = server.prizes.records;
        for (int i = records.size() - 1; i >= 0; i--) {
            Prizes.GameRecord record = records.get(i);
            if (!room.id.equals(record.room_id) || record.success != 1) continue;
            Accounts.User player = server.accounts.byId(record.user_id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("hid", record.id);
            row.put("user_id", record.user_id);
            row.put("video", record.video);
            row.put("img", record.gifticon);
            row.put("ctime", record.ctime);
            row.put("room_id", record.room_id);
            row.put("passtime", String.valueOf(now - record.ctime));
            row.put("success", record.success);
            row.put("user_nicename", player == null ? "" : player.user_nicename);
            row.put("avatar_thumb", player == null ? "" : player.avatar);
            out.add(row);
        }
        return out;
    }

    /** room_info's parts that depend on the game and the queue. */
    private synchronized void fill(Rooms.Room room, Accounts.User u, Map<String, Object> info) {
        State s = state(room);
        int place = s.queue.indexOf(u.id);
        int row;
        if (s.game != null) {
            row = s.game.user == u ? 1 : place >= 0 ? place + 2 : 0;
        } else if (room.status != Rooms.IDLE) {
            row = 0;
        } else if (s.queue.isEmpty()) {
            row = 1;
        } else {
            row = place >= 0 ? place + 1 : 0;
        }
        info.put("my_wait_rownum", row);
        info.put("front_wait_num", place >= 0 ? place : s.queue.size());
        info.put("all_wait_num", String.valueOf(s.queue.size()));

        Game game = s.game;
        if (game == null) {
            info.put("now_user", null);
            info.put("now_game", null);
            info.put("play_user_avatar", "");
            return;
        }
        Map<String, Object> nowUser = new LinkedHashMap<>();
        nowUser.put("id", game.user.id);
        nowUser.put("user_nicename", game.user.user_nicename);
        nowUser.put("avatar", game.user.avatar);
        nowUser.put("avatar_thumb", game.user.avatar);
        info.put("now_user", nowUser);

        Map<String, Object> nowGame = new LinkedHashMap<>();
        nowGame.put("id", game.record.id);
        nowGame.put("user_id", game.user.id);
        nowGame.put("room_id", room.id);
        nowGame.put("img", room.gifticon);
        nowGame.put("video", "");
        nowGame.put("name", room.giftname);
        nowGame.put("totals", String.valueOf(game.moves.size()));
        nowGame.put("success", "0");
        nowGame.put("gametime", String.valueOf(GAME_SECONDS));
        nowGame.put("usetime", String.valueOf(System.currentTimeMillis() / 1000 - game.ctime));
        nowGame.put("status", "1");
        nowGame.put("ctime", game.ctime);
        nowGame.put("coin", String.valueOf(room.price));
        nowGame.put("coin_sys_give", "0");
        info.put("now_game", nowGame);
        info.put("play_user_avatar", game.user.avatar);
    }

    /** Everyone in the room fetches its info again (type 14). */
    private void pushRoomChanged(Rooms.Room room) {
        Map<String, Object> msg = textMsg(14, null, room.id);
        server.im.push(room.id, GameServer.GSON.toJson(msg));
    }

    /** An IM text message in the shape of the app's TextMsg. */
    static Map<String, Object> textMsg(int type, String userId, String roomId) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", type);
        msg.put("success", null);
        msg.put("name", null);
        msg.put("avatar", null);
        msg.put("message", null);
        msg.put("room_id", roomId);
        msg.put("game_id", null);
        msg.put("user_id", userId);
        msg.put("new_notice", null);
        msg.put("status", null);
        msg.put("room_ids", null);
        return msg;
    }
}
