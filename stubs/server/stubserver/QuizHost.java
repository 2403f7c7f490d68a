/*
 * Stand-in for the quiz host (http://www.quizhost.example): serves /games/game<N>.xml from the stage
 * files in stubs/server/stages/ (relative to the project directory); 404 for a level it lacks.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class QuizHost {
    static final File STAGES = new File("stubs/server/stages");

    static void register(HttpServer http) {
        http.createContext("/games/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/games/".length());
            File stage = new File(STAGES, name);
            if (name.matches("game\\d+\\.xml") && stage.isFile()) {
                StandInServer.respond(exchange, 200, "text/xml", Files.readAllBytes(stage.toPath()));
            } else {
                StandInServer.respond(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
