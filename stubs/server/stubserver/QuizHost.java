/* Stand-in for the quiz host: serves games/game<N>.xml. PLACEHOLDER: written under the quiz issue. */
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class QuizHost {
    static void register(HttpServer http) {
    }
}
