/*
 * Stand-in for the PHP backend's RL endpoint and the company servers' upload. The company servers
 * are listed in stubs/server/servers.json (server name -> upload path on this same HttpServer; an
 * empty path is a listed server without an upload address, whose lookup answer lacks serverurl);
 * uploads land under /companies/ and are kept in memory in UPLOADS. A server under /legacy/
 * answers every upload with an HTML page instead of JSON.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public final class BackendServer {
    /** One received backup: the upload path, the "tags" text part, the file part's name and bytes. */
    public static final class Upload {
        public final String path, tags, fileName;
        public final byte[] zip;

        Upload(String path, String tags, String fileName, byte[] zip) {
            this.path = path;
            this.tags = tags;
            this.fileName = fileName;
            this.zip = zip;
        }
    }

    /** Every accepted upload, oldest first. */
    public static final List<Upload> UPLOADS = new CopyOnWriteArrayList<>();
    private static String base;

    static void register(HttpServer http) {
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/users/rl.php", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String answer = params.containsKey("nameserver") ? serverLookup(params) : ChatServer.chatQuery(params);
            StandInServer.respondJson(exchange, answer);
        });
        http.createContext("/companies/", exchange -> StandInServer.respondJson(exchange, upload(exchange)));
        http.createContext("/legacy/", exchange -> {
            StandInServer.body(exchange);
            StandInServer.respond(exchange, 200, "text/html", "<html><body>Upload received</body></html>".getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Answers the company server lookup (params carry "nameserver"). */
    static String serverLookup(Map<String, String> params) {
        String path = servers().get(params.get("nameserver"));
        return path == null ? "{\"error\":true}" : path.isEmpty() ? "{\"error\":false}"
                : "{\"error\":false,\"serverurl\":\"" + base + path + "\"}";
    }

    private static Map<String, String> servers() {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/servers.json")), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes a multipart/form-data body with a "tags" text part and an "image" zip file part. */
    private static String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            return "{\"error\":\"true\",\"message\":\"multipart/form-data POST expected\"}";
        }
        // ISO-8859-1 maps every byte to one char, so the file bytes survive the split.
        String body = new String(StandInServer.body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        String fileName = null;
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = attribute(headers, "name");
            parts.put(name, part.substring(split + 4, part.length() - 2));
            if ("image".equals(name)) {
                fileName = attribute(headers, "filename");
            }
        }
        byte[] zip = parts.containsKey("image") ? parts.get("image").getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            if (in.getNextEntry() == null) {
                return "{\"error\":\"true\",\"message\":\"the image part is not a zip\"}";
            }
        } catch (IOException e) {
            return "{\"error\":\"true\",\"message\":\"the image part is not a zip\"}";
        }
        UPLOADS.add(new Upload(exchange.getRequestURI().getPath(), parts.get("tags"), fileName, zip));
        return "{\"error\":\"false\"}";
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        return at < 0 ? null : headers.substring(at + key.length() + 4, headers.indexOf('"', at + key.length() + 4));
    }
}
