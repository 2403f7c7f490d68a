/*
 * Stand-in for the socket.io chat server and the backend's user and chat lookups (register.php,
 * query_reg.php's account name, chats and private rooms' pages, the RL chat query). Users come from
 * stubs/server/users.csv (name,email,IMEI); messages are kept in memory for the life of the JVM.
 */
package stubserver;

import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ChatServer {
    private static final String PUBLIC_ROOM = "mainChatRoom";
    /** Messages in one page of a room's history. */
    private static final int PAGE = 20;
    private static final Gson GSON = new Gson();
    /** Every message received, oldest first. */
    private static final List<Message> MESSAGES = new ArrayList<>();

    private static final class Message {
        String room, sender, senderImei, partner, partnerImei, text, time;
        boolean priv;
    }

    static void register(SocketIOServer socketIo, HttpServer http) {
        socketIo.addEventListener("subscribe", String.class, (client, data, ack) -> {
            JsonObject in = JsonParser.parseString(data).getAsJsonObject();
            String room = str(in, "roomName");
            client.joinRoom(room);
            socketIo.getRoomOperations(room).sendEvent("newUserToChatRoom", map("userName", str(in, "userName")));
        });
        socketIo.addEventListener("unsubscribe", String.class, (client, data, ack) -> {
            JsonObject in = JsonParser.parseString(data).getAsJsonObject();
            String room = str(in, "roomName");
            client.leaveRoom(room);
            socketIo.getRoomOperations(room).sendEvent("userLeftChatRoom", map("userName", str(in, "userName")));
        });
        socketIo.addEventListener("newMessage", String.class, (client, data, ack) -> {
            JsonObject in = JsonParser.parseString(data).getAsJsonObject();
            Message m = new Message();
            m.room = str(in, "roomName");
            m.sender = str(in, "userName");
            m.senderImei = str(in, "userImei");
            m.text = str(in, "messageContent");
            keep(m);
            socketIo.getRoomOperations(m.room).sendEvent("updateChat", client,
                    map("userName", m.sender, "messageContent", m.text, "roomName", m.room));
        });
        // A private message names its partner in userName/partnerImei and its sender in myName/userImei.
        socketIo.addEventListener("newUserMessage", String.class, (client, data, ack) -> {
            JsonObject in = JsonParser.parseString(data).getAsJsonObject();
            Message m = new Message();
            m.priv = true;
            m.room = str(in, "roomName");
            m.sender = str(in, "myName");
            m.senderImei = str(in, "userImei");
            m.partner = str(in, "userName");
            m.partnerImei = str(in, "partnerImei");
            m.text = str(in, "messageContent");
            keep(m);
            socketIo.getRoomOperations(m.room).sendEvent("updateChat", client,
                    map("userName", m.sender, "messageContent", m.text, "roomName", m.room));
        });

        http.createContext("/users/register.php", exchange -> {
            String search = StandInServer.params(exchange).getOrDefault("nameToSearch", "").toLowerCase(Locale.ROOT);
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] user : users()) {
                if (user[0].toLowerCase(Locale.ROOT).contains(search)) {
                    rows.add(map("name", user[0], "email", user[1], "IMEI", user[2]));
                }
            }
            StandInServer.respondJson(exchange, GSON.toJson(map("data", rows)));
        });
        // A form POST asks for this device's account name; a GET for its chats, or with
        // queryUsersChats for a page of one private room's messages.
        http.createContext("/users/query_reg.php", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String imei = params.get("userIMEI");
            StandInServer.respondJson(exchange, "POST".equals(exchange.getRequestMethod()) ? account(imei)
                    : params.containsKey("queryUsersChats") ? roomPage(params) : myChats(imei));
        });
    }

    /** The account of the device with this id: its name as "nameAcct"; no name for an unknown device. */
    private static String account(String imei) {
        for (String[] user : users()) {
            if (user[2].equals(imei)) {
                return GSON.toJson(map("error", false, "nameAcct", user[0]));
            }
        }
        return GSON.toJson(map("error", true));
    }

    /** The private rooms the device with this id takes part in, one row each (none without an id). */
    private static synchronized String myChats(String imei) {
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Message m : MESSAGES) {
            boolean sent = imei != null && imei.equals(m.senderImei);
            if (!m.priv || !(sent || imei != null && imei.equals(m.partnerImei))) {
                continue;
            }
            counts.merge(m.room, 1, Integer::sum);
            rows.put(m.room, map("name", sent ? m.partner : m.sender, "lasttext", m.text, "text", m.text,
                    "room", m.room, "msgCount", String.valueOf(counts.get(m.room)), "time", m.time,
                    "userImei", sent ? m.partnerImei : m.senderImei));
        }
        return GSON.toJson(map("data", new ArrayList<>(rows.values())));
    }

    /** Answers the backend's RL chat query (params carry "queryChats"): a page of the public room's messages. */
    static synchronized String chatQuery(Map<String, String> params) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Message m : page(PUBLIC_ROOM, false, params.get("range"))) {
            rows.add(map("name", m.sender, "lasttext", m.text, "time", m.time));
        }
        return GSON.toJson(map("data", rows));
    }

    /** A page of the private messages of params' "roomName", one row each with its sender, text and room. */
    private static synchronized String roomPage(Map<String, String> params) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Message m : page(params.get("roomName"), true, params.get("range"))) {
            rows.add(map("name", m.sender, "text", m.text, "room", m.room));
        }
        return GSON.toJson(map("data", rows));
    }

    /**
     * Page "range" of a room's messages, counted back from the newest, oldest first: range 1 is the
     * newest PAGE messages, range 2 the PAGE before them.
     */
    private static List<Message> page(String room, boolean priv, String range) {
        List<Message> all = new ArrayList<>();
        for (Message m : MESSAGES) {
            if (m.priv == priv && m.room.equals(room)) {
                all.add(m);
            }
        }
        int end = Math.max(0, all.size() - PAGE * (Integer.parseInt(range) - 1));
        return all.subList(Math.max(0, end - PAGE), end);
    }

    private static synchronized void keep(Message m) {
        m.time = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date());
        MESSAGES.add(m);
    }

    private static List<String[]> users() {
        try {
            List<String[]> users = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get("stubs/server/users.csv"), StandardCharsets.UTF_8)) {
                String[] user = line.split(",");
                if (user.length == 3 && !line.startsWith("name,")) {
                    users.add(user);
                }
            }
            return users;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... pairs) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (V) pairs[i + 1]);
        }
        return map;
    }
}
