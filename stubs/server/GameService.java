/*
 * Part of the game-server stand-in: the game room's private service (a staff member helps at the
 * machine, for coins).
 *   room/get_service_switch            {token}                            -> serviceSwitch: "1" the service is on
 *   person_service/room_service_text   {token}                            -> [{id, coin, content}]
 *   person_service/room_game_service   {token, room_id, service_text_id}  -> null; takes the
 *                                          service's coins and keeps the request (printed, as no
 *                                          staff reads it here)
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameService {

    public static class Service {
        public String id;
        public String coin;
        public String content;
    }

    /** What get_service_switch answers: "1" the service is on, anything else off. */
    public volatile String serviceSwitch = "1";

    /** Requests made: user id, room id, service id, seconds. */
    public final List<String[]> requests = new ArrayList<>();

    private final GameServer server;
    private final Map<String, Service> services = new LinkedHashMap<>();

    GameService(GameServer server) {
        this.server = server;
        // the services a new server starts with
        add("5", "请工作人员检查机器");
        add("10", "帮我把娃娃摆到出口附近");
        add("20", "帮我换一个娃娃放进机器");
    }

    void register() {
        server.on("room", "get_service_switch", r -> {
            r.user();
            return serviceSwitch;
        });
        server.on("person_service", "room_service_text", r -> {
            r.user();
            return new ArrayList<>(services.values());
        });
        server.on("person_service", "room_game_service", r -> {
            Accounts.User u = r.user();
            Rooms.Room room = server.rooms.byIdOrRefuse(r.require("room_id"));
            Service service = services.get(r.require("service_text_id"));
            if (service == null) throw new GameServer.Refused("没有这项服务");
            int coin = Integer.parseInt(service.coin);
            if (u.coins < coin) throw new GameServer.Refused("娃娃币不足，请先充值");
            server.accounts.addCoins(u, -coin, "客服服务");
            requests.add(new String[]{u.id, room.id, service.id, String.valueOf(System.currentTimeMillis() / 1000)});
            System.out.println("[service] user " + u.id + " in room " + room.id + ": " + service.content);
            return new GameServer.Answer("已通知客服", null);
        });
    }

    private void add(String coin, String content) {
        Service s = new Service();
        s.id = String.valueOf(services.size() + 1);
        s.coin = coin;
        s.content = content;
        services.put(s.id, s);
    }
}
