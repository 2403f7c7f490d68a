/* Stand-in for the PHP backend's RL endpoint and the company servers' upload. PLACEHOLDER: the backup part is written under the settings issue. */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

final class BackendServer {
    static void register(HttpServer http) {
        http.createContext("/users/rl.php", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String answer = params.containsKey("nameserver") ? serverLookup(params) : ChatServer.chatQuery(params);
            StandInServer.respondJson(exchange, answer);
        });
    }

    /** Answers the company server lookup (params carry "nameserver"). */
    static String serverLookup(Map<String, String> params) {
        return "{\"error\":true}";
    }
}
