// Stand-in for the app's API server (the real one can't be had here): answers the REST endpoints the app calls on
// the loopback address, computing each reply from stubs/envista-server/seed.json and the request.
// Usage: java -cp <classes>:gson-2.11.0.jar envista.server.EnvistaServer <port> [seed.json]   (port 0 = a free one)
// In tests: EnvistaServer s = EnvistaServer.start(0); ... "http://127.0.0.1:" + s.port() ...; s.stop();
package envista.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EnvistaServer {
    private static final DateTimeFormatter QUERY_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd'T'HH:mm");
    private static final List<String> INDEX_KINDS = Arrays.asList("indexFastSRV", "index", "indexFast");

    private final Seed seed;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> notifications = new ArrayList<>();

    private EnvistaServer(Seed seed, int port) throws IOException {
        this.seed = seed;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed of system property envista.seed, else stubs/envista-server/seed.json. */
    public static EnvistaServer start(int port) {
        return start(port, Paths.get(System.getProperty("envista.seed", "stubs/envista-server/seed.json")));
    }

    public static EnvistaServer start(int port, Path seedFile) {
        try {
            return new EnvistaServer(Seed.load(seedFile), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The notification bodies POSTed so far, oldest first. */
    public synchronized List<JsonObject> notifications() {
        return new ArrayList<>(notifications);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        EnvistaServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("API server stand-in running on http://127.0.0.1:" + s.port());
    }

    // ---- request handling

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            List<String> path = new ArrayList<>();
            for (String part : exchange.getRequestURI().getRawPath().split("/")) {
                if (!part.isEmpty()) {
                    path.add(part);
                }
            }
            Object reply;
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    reply = post(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                } else if ("GET".equals(exchange.getRequestMethod())) {
                    reply = get(path, query(exchange.getRequestURI().getRawQuery()), new Replies(seed, Instant.now()));
                } else {
                    reply = null;
                }
            } catch (DateTimeException | IllegalArgumentException | IllegalStateException | JsonParseException e) {
                send(exchange, 400, "text/plain", "Bad request: " + e.getMessage());
                return;
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else if (reply instanceof String) {
                send(exchange, 200, "text/plain", (String) reply);
            } else {
                send(exchange, 200, "application/json", gson.toJson((JsonElement) reply));
            }
        } finally {
            exchange.close();
        }
    }

    private boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = pair.indexOf(':');
        return colon > 0 && pair.substring(colon + 1).equals(seed.users.get(pair.substring(0, colon)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static Integer id(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        return v;
    }

    /** Minutes of a period: absent, -1 (the station's own) or below the stored hourly readings mean 60. */
    private static int timebase(String s) {
        return s == null ? 60 : Math.max(60, Integer.parseInt(s.trim()));
    }

    private ZonedDateTime queryDate(String s) {
        return LocalDateTime.parse(s, QUERY_DATE).atZone(seed.zone);
    }

    private static LocalDate pathDate(List<String> p, int from) {
        return LocalDate.of(Integer.parseInt(p.get(from)), Integer.parseInt(p.get(from + 1)), Integer.parseInt(p.get(from + 2)));
    }

    // ---- routes (the path's parts, without empty ones)

    private JsonElement get(List<String> p, Map<String, String> q, Replies r) {
        int n = p.size();
        if (n == 2 && p.get(0).equals("v1") && p.get(1).equals("time")) {
            return r.time();
        }
        if (n < 3 || !p.get(0).equals("v1") || !p.get(1).equals("envista")) {
            return null;
        }
        switch (p.get(2)) {
            case "regions":
                return region(p.subList(3, n), r);
            case "stations":
                return station(p.subList(3, n), q, r);
            case "kml":
                return n == 3 ? r.forecast(Double.parseDouble(required(q, "latitude")),
                        Double.parseDouble(required(q, "longitude")), required(q, "target")) : null;
            case "Floods":
                return n == 4 && p.get(3).equals("ModelTime") ? r.modelTime() : null;
            case "advisory":
                return n == 3 ? r.advisory() : null;
            case "Factors":
                return n == 3 ? r.factors() : null;
            case "Messages":
                return n == 3 ? r.messages(q.containsKey("status") ? Boolean.valueOf(q.get("status")) : null) : null;
            default:
                return null;
        }
    }

    private JsonElement region(List<String> p, Replies r) {
        if (p.isEmpty()) {
            return r.regions();
        }
        Integer id = id(p.get(0));
        Seed.Region region = id == null ? null : seed.region(id);
        if (region == null) {
            return null;
        }
        if (p.size() == 1) {
            return region.json;
        }
        if (p.size() == 3 && p.get(1).equals("data") && p.get(2).equals("latest")) {
            return r.regionLatest(region);
        }
        if (p.size() == 3 && INDEX_KINDS.contains(p.get(1)) && p.get(2).equals("latest")) {
            return r.regionIndex(region);
        }
        return null;
    }

    private JsonElement station(List<String> p, Map<String, String> q, Replies r) {
        if (p.isEmpty()) {
            return r.stations();
        }
        Integer id = id(p.get(0));
        Seed.Station s = id == null ? null : seed.stations.get(id);
        if (s == null) {
            return null;
        }
        int n = p.size();
        if (n == 1) {
            return s.json;
        }
        String kind = p.get(1);
        if (kind.equals("data")) {
            if (n == 2) {
                return r.periods(s, null, queryDate(required(q, "from")), queryDate(required(q, "to")), timebase(q.get("timebase")));
            }
            if (n == 3 && p.get(2).equals("latest")) {
                return r.latest(s);
            }
            if (n == 6 && p.get(2).equals("daily")) {
                return r.daily(s, pathDate(p, 3), timebase(q.get("timebase")));
            }
            if (n == 6 && p.get(2).equals("monthly")) {
                return r.monthly(s, pathDate(p, 3));
            }
        } else if (kind.equals("Average") && n <= 3) {
            Integer channelId = n == 3 ? id(p.get(2)) : null;
            if (n == 3 && channelId == null) {
                return null;
            }
            return r.periods(s, channelId, queryDate(required(q, "from")), queryDate(required(q, "to")),
                    timebase(q.get("toTimebase")));
        } else if (INDEX_KINDS.contains(kind)) {
            if (n == 3 && p.get(2).equals("latest")) {
                return r.indexLatest(s);
            }
            if (n == 6 && p.get(2).equals("daily")) {
                return r.indexDaily(s, pathDate(p, 3));
            }
        }
        return null;
    }

    private String post(List<String> p, String body) {
        boolean known = p.size() == 3 && p.get(0).equals("v1") && p.get(1).equals("envista")
                && (p.get(2).equals("Notification") || p.get(2).equals("NotificationMock"));
        if (!known) {
            return null;
        }
        JsonObject notification = JsonParser.parseString(body).getAsJsonObject();
        JsonObject fcm = notification.has("FCMBody") ? notification.getAsJsonObject("FCMBody") : new JsonObject();
        JsonObject shown = fcm.has("notification") ? fcm.getAsJsonObject("notification") : new JsonObject();
        int number;
        synchronized (this) {
            notifications.add(notification);
            number = notifications.size();
        }
        return "Notification " + number + " sent to " + (fcm.has("to") ? fcm.get("to").getAsString() : "nobody")
                + ": " + (shown.has("title") ? shown.get("title").getAsString() : "");
    }
}
