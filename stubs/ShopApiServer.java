// Stand-in for the shop API server (https://www.shop.example/api/), which can't be had here: a small working
// replacement in plain Java. Start from the project's root: java stubs/ShopApiServer.java PORT VERSION
// Serves the intro images in stubs/intro/ (OS-N.png), the app version it was started with, and the
// device lookup (uuId -> appNo) and push choice of POST app.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopApiServer {

    static final File INTRO = new File("stubs/intro");
    static final Map<String, String> appNos = new HashMap<>();

    public static void main(String[] args) throws IOException {
        String version = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/main/mobile-intro", ex -> {
            StringBuilder json = new StringBuilder("[");
            String[] names = INTRO.list();
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                json.append(i == 0 ? "" : ",").append(String.format("{\"splashNo\":%d,\"mobileOs\":\"%s\",\"link\":\"http://%s/api/intro/%s\"}",
                        i + 1, names[i].split("-")[0], ex.getRequestHeaders().getFirst("Host"), names[i]));
            }
            send(ex, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/intro/", ex -> {
            File file = new File(INTRO, new File(ex.getRequestURI().getPath()).getName());
            if (file.isFile())
                send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
            else
                send(ex, 404, "text/plain", new byte[0]);
        });
        server.createContext("/api/app", ex -> {
            if (ex.getRequestMethod().equals("GET")) {
                answer(ex, "version", version);
                return;
            }
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&"))
                query.put(pair.split("=")[0], pair.contains("=") ? pair.substring(pair.indexOf('=') + 1) : "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String appNo = query.get("appNo");
            synchronized (appNos) {
                if (appNo == null) {
                    appNo = appNos.computeIfAbsent(field(body, "uuId"), uuId -> String.valueOf(appNos.size() + 1));
                } else {
                    System.out.println("stId " + query.get("stId") + ", appNo " + appNo + ": push " + field(body, "pushEnable"));
                }
            }
            answer(ex, "appNo", appNo);
        });
        server.start();
        System.out.println("shop API on http://127.0.0.1:" + args[0] + "/api/, app version " + version);
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static void answer(HttpExchange ex, String name, String value) throws IOException {
        send(ex, 200, "application/json", String.format("{\"%s\":\"%s\"}", name, value).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
