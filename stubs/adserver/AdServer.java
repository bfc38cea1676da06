/*
 * Stand-in for the ad service, which is not part of this project. It answers the form posts that
 * the app sends to ADS_SERVICE_URL + path, from the apps listed in apps.tsv beside it (ad types,
 * name, package), and serves icon.png as every app's icon. Tests and the start runner start it
 * in-process on 127.0.0.1.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private static final Path DIR = Path.of("stubs", "adserver");
    private static final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private static final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Starts the service once per class loader; later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        List<String[]> apps = Files.readAllLines(DIR.resolve("apps.tsv")).stream()
                .filter(l -> !l.isBlank()).map(l -> l.split("\t")).toList();
        byte[] icon = Files.readAllBytes(DIR.resolve("icon.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getad.php", ex -> {
            Map<String, String> form = form(ex);
            StringBuilder data = new StringBuilder();
            for (String[] app : apps) {
                if (app[2].equals(form.get("packagename"))
                        || !List.of(app[0].split(",")).contains(form.get("adtype"))) continue;
                data.append(data.length() == 0 ? "" : ",").append(String.format(
                        "{\"app_name\":\"%s\",\"package_name\":\"%s\",\"app_icon\":\"http://%s/icon/%s.png\"}",
                        app[1], app[2], ex.getRequestHeaders().getFirst("Host"), app[2]));
            }
            reply(ex, "application/json", (data.length() == 0 ? "{\"success\":0}"
                    : "{\"success\":1,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatedownloadcount.php", ex -> {
            downloads.merge(form(ex).get("packagename"), 1, Integer::sum);
            reply(ex, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatecount.php", ex -> {
            clicks.merge(form(ex).get("clickedpackagename"), 1, Integer::sum);
            reply(ex, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icon/", ex -> reply(ex, "image/png", icon));
        server.start();
    }

    public static int downloadCount(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public static int clickCount(String packageName) {
        return clicks.getOrDefault(packageName, 0);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
