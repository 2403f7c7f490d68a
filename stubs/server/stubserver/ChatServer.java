/* Stand-in for the socket.io chat server and the backend's user and chat lookups. PLACEHOLDER: written under the chat issue. */
package stubserver;

import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;

final class ChatServer {
    static void register(SocketIOServer socketIo, HttpServer http) {
    }

    /** Answers the backend's RL chat query (params carry "queryChats"). */
    static String chatQuery(Map<String, String> params) {
        return "{\"data\":[]}";
    }
}
