/*
 * Part of the game-server stand-in: what Tencent IM's servers did for the app, group messages
 * only. Path "im", the user named by the param identifier (the TIM login's tim_uid; no token).
 *   login  {identifier}               -> {seq}: the newest sequence number; fetch after it
 *   join   {identifier, group}        -> null   (a group is made on first use)
 *   quit   {identifier, group}        -> null
 *   send   {identifier, group, text}  -> {seq}  (only to a group joined, or group "0")
 *   fetch  {identifier, after}        -> {seq, messages:[{seq, group, sender, text, time}]}: the
 *          messages after `after` in the groups joined (group "0" always), sent since joining and
 *          not by the identifier itself; seq is the newest sequence number, the next `after`.
 * push(group, text) puts the server's own message (sender "admin") into a group.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Im {
    public static final String ADMIN = "admin";
    /** Group every IM user is in: the server's notices to all. */
    public static final String GROUP_ALL = "0";
    /** Not logged in, as the IM SDK answered it. */
    public static final int NOT_LOGGED_IN = 6013;
    /** Messages kept, oldest dropped first. */
    private static final int KEEP = 2000;

    public static class Message {
        public long seq;
        public String group;
        public String sender;
        public String text;
        /** Seconds. */
        public long time;
    }

    private final GameServer server;
    /** identifier -> (group -> sequence number when joined). */
    private final Map<String, Map<String, Long>> members = new HashMap<>();
    private final LinkedList<Message> messages = new LinkedList<>();
    private long seq;

    Im(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("im", "login", r -> login(r.require("identifier")));
        server.on("im", "join", r -> join(r.require("identifier"), r.require("group")));
        server.on("im", "quit", r -> quit(r.require("identifier"), r.require("group")));
        server.on("im", "send", r -> send(r.require("identifier"), r.require("group"), r.param("text")));
        server.on("im", "fetch", r -> fetch(r.require("identifier"), longParam(r, "after")));
    }

    /** Puts the server's own message into a group (a room's id, or "0" for all). */
    public synchronized void push(String groupId, String text) {
        add(ADMIN, groupId, text);
    }

    private static long longParam(GameServer.Request r, String name) {
        try {
            return Long.parseLong(r.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private synchronized Object join(String identifier, String group) {
        groups(identifier).putIfAbsent(group, seq);
        return null;
    }

    private synchronized Object quit(String identifier, String group) {
        groups(identifier).remove(group);
        return null;
    }

    private synchronized Object login(String identifier) {
        members.computeIfAbsent(identifier, k -> new HashMap<>()).put(GROUP_ALL, seq);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seq", seq);
        return data;
    }

    /** The groups of a logged-in identifier. */
    private synchronized Map<String, Long> groups(String identifier) {
        Map<String, Long> groups = members.get(identifier);
        if (groups == null) throw new GameServer.Refused(NOT_LOGGED_IN, "not logged in to IM");
        return groups;
    }

    private synchronized Object send(String identifier, String group, String text) {
        if (!groups(identifier).containsKey(group) && !GROUP_ALL.equals(group)) {
            throw new GameServer.Refused(10007, "not a member of group " + group);
        }
        Message m = add(identifier, group, text);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seq", m.seq);
        return data;
    }

    private synchronized Object fetch(String identifier, long after) {
        Map<String, Long> groups = groups(identifier);
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.seq <= after || identifier.equals(m.sender)) continue;
            Long joined = groups.get(m.group);
            if (joined == null && GROUP_ALL.equals(m.group)) joined = 0L;
            if (joined != null && m.seq > joined) out.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seq", seq);
        data.put("messages", out);
        return data;
    }

    private synchronized Message add(String sender, String group, String text) {
        Message m = new Message();
        m.seq = ++seq;
        m.group = group;
        m.sender = sender;
        m.text = text == null ? "" : text;
        m.time = System.currentTimeMillis() / 1000;
        messages.add(m);
        if (messages.size() > KEEP) messages.removeFirst();
        return m;
    }
}
