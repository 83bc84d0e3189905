// Stand-in for the app's backend (rapi.php API, picture upload and download, geo-IP lookup; not served):
// a small in-memory HTTP server on loopback, filled from stubs/backend/seed.json. It runs beside the app.
// With the setting app.server.keystore (a PKCS12 file; password app.server.keystore.password, default changeit)
// it serves HTTPS with that key, else plain HTTP.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** Nonzero errorCode values (0 is success). */
    static final int BAD_REQUEST = 1, NO_SESSION = 2, NOT_FOUND = 3, UNKNOWN_CALL = 4, LOGIN_REFUSED = 5;

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService pool;

    private final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, String> facebookTokens = new HashMap<>(); // Facebook token -> user id
    private final Map<String, String> sessions = new HashMap<>();       // session token -> user id
    private final Map<String, ObjectNode> categories = new LinkedHashMap<>();
    private final List<ObjectNode> ads = new ArrayList<>();
    private final List<ObjectNode> products = new ArrayList<>();
    private final List<ObjectNode> posts = new ArrayList<>();
    private final List<ObjectNode> messages = new ArrayList<>();
    private final Set<String> unread = new HashSet<>(); // ids of unread messages
    private final Map<String, ObjectNode> pushTokens = new HashMap<>(); // user id -> push data
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private ObjectNode geoIp;
    private int nextId = 1;

    private BackendServer(int port) throws IOException {
        loadSeed();
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        String keyStore = System.getProperty("app.server.keystore");
        if (keyStore == null) {
            server = HttpServer.create(address, 0);
        } else {
            SSLContext ssl = sslContext(keyStore, System.getProperty("app.server.keystore.password", "changeit"));
            // The JDK's SSL engine is set up now: once Robolectric has put Conscrypt first among the security
            // providers, its first use on the server's thread fails.
            ssl.createSSLEngine();
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    private static SSLContext sslContext(String keyStore, String password) throws IOException {
        try (InputStream in = Files.newInputStream(Path.of(keyStore))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + keyStore + ": " + e.getMessage(), e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The push token last registered for the user (push/update), or null. */
    public synchronized String pushToken(String userId) {
        ObjectNode entry = pushTokens.get(userId);
        return entry == null ? null : entry.path("token").asText(null);
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        Path path = Path.of(System.getProperty("app.server.seed", "stubs/backend/seed.json"));
        JsonNode seed;
        if (Files.exists(path)) {
            seed = mapper.readTree(path.toFile());
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IOException("seed data not found: " + path.toAbsolutePath());
                seed = mapper.readTree(in);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonNode u : seed.path("users")) {
            ObjectNode user = ((ObjectNode) u).deepCopy();
            JsonNode token = user.remove("facebookToken");
            users.put(user.path("id").asText(), user);
            if (token != null) facebookTokens.put(token.asText(), user.path("id").asText());
        }
        for (JsonNode c : seed.path("categories")) categories.put(c.path("id").asText(), (ObjectNode) c);
        addTimed(seed.path("ads"), ads, now);
        addTimed(seed.path("products"), products, now);
        addTimed(seed.path("posts"), posts, now);
        addTimed(seed.path("messages"), messages, now);
        for (ObjectNode m : messages) {
            if (!m.has("id")) m.put("id", "m" + nextId++);
            unread.add(m.path("id").asText());
        }
        geoIp = seed.path("geoip").isObject() ? (ObjectNode) seed.get("geoip") : mapper.createObjectNode();
    }

    // "ago" (seconds before the start) becomes "now" (epoch seconds)
    private static void addTimed(JsonNode from, List<ObjectNode> to, long now) {
        for (JsonNode n : from) {
            ObjectNode node = (ObjectNode) n;
            JsonNode ago = node.remove("ago");
            if (!node.has("now")) node.put("now", now - (ago != null ? ago.asLong() : 0));
            to.add(node);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && path.equals("/api/v2/rapi.php")) {
                if (ex.getRequestHeaders().getFirst("Uploadguid") != null) upload(ex);
                else {
                    // A refused login answers 401: the app's login reads the HTTP status, not errorCode
                    JsonNode answer = api(readAll(ex.getRequestBody()));
                    send(ex, answer.path("errorCode").asInt() == LOGIN_REFUSED ? 401 : 200, answer);
                }
            } else if ("GET".equals(method) && path.startsWith("/api/v2/downloads/")) {
                download(ex, path.substring("/api/v2/downloads/".length()));
            } else if ("GET".equals(method) && path.equals("/")) {
                send(ex, 200, mapper.createObjectNode().put("ip", ex.getRemoteAddress().getAddress().getHostAddress()));
            } else if ("GET".equals(method) && path.lastIndexOf('/') == 0) {
                geo(ex, path.substring(1));
            } else {
                send(ex, 404, error(NOT_FOUND, "no such address: " + path));
            }
        } catch (Exception e) {
            send(ex, 500, error(BAD_REQUEST, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private void send(HttpExchange ex, int status, JsonNode body) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private ObjectNode ok(JsonNode data) {
        ObjectNode answer = mapper.createObjectNode().put("errorCode", 0);
        answer.set("data", data);
        return answer;
    }

    private ObjectNode error(int code, String message) {
        return mapper.createObjectNode().put("errorCode", code).put("error", message);
    }

    // Picture upload: headers Uploadguid (file name), Wauthtoken (session), Wauthprovider; body the bytes
    private void upload(HttpExchange ex) throws IOException {
        byte[] bytes = readAll(ex.getRequestBody());
        String guid = ex.getRequestHeaders().getFirst("Uploadguid");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String path;
        synchronized (this) {
            String user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Wauthtoken")));
            if (user == null) {
                send(ex, 401, error(NO_SESSION, "invalid session"));
                return;
            }
            path = user + "/" + guid;
            files.put(path, bytes);
            fileTypes.put(path, type != null ? type : "application/octet-stream");
        }
        send(ex, 200, mapper.createObjectNode().put("path", path).put("size", bytes.length));
    }

    private void download(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = files.get(path);
            type = fileTypes.get(path);
        }
        if (bytes == null) send(ex, 404, error(NOT_FOUND, "no such file: " + path));
        else sendBytes(ex, 200, type, bytes);
    }

    // Geo-IP: GET /<ip>?access_key=... -> {"ip", "latitude", "longitude"} from the seed's table
    private void geo(HttpExchange ex, String ip) throws IOException {
        JsonNode place = geoIp.get(ip);
        if (place == null) {
            ObjectNode answer = mapper.createObjectNode().put("success", false);
            answer.putObject("error").put("code", 404).put("info", "unknown address " + ip);
            send(ex, 404, answer);
            return;
        }
        send(ex, 200, mapper.createObjectNode().put("ip", ip)
                .put("latitude", place.path("latitude").asDouble())
                .put("longitude", place.path("longitude").asDouble()));
    }

    // ---- rapi.php ----

    private synchronized JsonNode api(byte[] body) {
        JsonNode req;
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
            req = mapper.readTree(in);
        } catch (IOException e) {
            return error(BAD_REQUEST, "body is not gzip-compressed JSON: " + e.getMessage());
        }
        if (req == null || !req.isObject()) return error(BAD_REQUEST, "body is not a JSON object");
        String call = req.path("entity").asText() + "/" + req.path("method").asText();
        switch (call) {
            case "login/login": return login(req);
            case "categories/detail": return categoryDetail(req);
            case "crawler/advertising": return advertising(req);
            case "broadcast/wall": return wall(req);
            default: break;
        }
        // every other call needs a user session
        String me = sessions.get(req.path("auth").path("access_token").asText());
        if (me == null) return error(NO_SESSION, "invalid session");
        switch (call) {
            case "messages/post": return postMessage(req, me);
            case "messages/messages": return ok(conversation(me, req.path("id").asText(), true));
            case "messages/inbox": return inbox(me);
            case "user/info": return userInfo(req);
            case "push/update": return pushUpdate(req, me);
            case "broadcast/post": return postWall(req, me);
            default: return error(UNKNOWN_CALL, "unknown call " + call);
        }
    }

    // Facebook token -> user (the same user for the same token) and a fresh session token
    private JsonNode login(JsonNode req) {
        String token = req.path("auth").path("access_token").asText();
        if (token.isEmpty()) return error(LOGIN_REFUSED, "no Facebook token");
        String id = facebookTokens.computeIfAbsent(token, t -> {
            String hash = md5(t);
            String name = "Guest " + hash.substring(0, 6).toUpperCase();
            ObjectNode user = mapper.createObjectNode().put("id", hash).put("publicNick", name);
            user.putObject("facebook").put("id", new BigInteger(hash.substring(0, 12), 16).toString()).put("name", name);
            users.put(hash, user);
            return hash;
        });
        String session = randomToken();
        sessions.put(session, id);
        ObjectNode data = mapper.createObjectNode();
        data.set("info", users.get(id).deepCopy());
        data.put("access_token", session);
        return ok(data);
    }

    private JsonNode categoryDetail(JsonNode req) {
        ObjectNode category = categories.get(req.path("id").asText());
        return category == null ? error(NOT_FOUND, "no category " + req.path("id").asText()) : ok(category.deepCopy());
    }

    // With "user": that user's products (in "category" when given); otherwise the ads within range of gps
    private JsonNode advertising(JsonNode req) {
        ArrayNode out = mapper.createArrayNode();
        if (req.hasNonNull("user")) {
            String user = req.path("user").asText();
            String category = req.path("category").asText();
            for (ObjectNode p : products) {
                if (p.path("user").asText().equals(user) && (category.isEmpty() || p.path("category").asText().equals(category)))
                    out.add(p.deepCopy());
            }
        } else {
            for (ObjectNode ad : ads) if (inRange(req, ad)) out.add(withSource(ad));
        }
        return ok(out);
    }

    private JsonNode wall(JsonNode req) {
        ArrayNode out = mapper.createArrayNode();
        for (int i = posts.size() - 1; i >= 0; i--) if (inRange(req, posts.get(i))) out.add(withSource(posts.get(i)));
        return ok(out);
    }

    private JsonNode postWall(JsonNode req, String me) {
        ObjectNode post = mapper.createObjectNode().put("id", "post-" + nextId++).put("user", me)
                .put("now", System.currentTimeMillis() / 1000);
        post.set("payload", req.path("data").isObject() ? req.get("data").deepCopy() : mapper.createObjectNode());
        post.set("gps", gps(req));
        posts.add(post);
        ArrayNode wall = mapper.createArrayNode();
        for (int i = posts.size() - 1; i >= 0; i--)
            if (posts.get(i).path("user").asText().equals(me)) wall.add(withSource(posts.get(i)));
        ObjectNode data = mapper.createObjectNode();
        data.set("post", withSource(post));
        data.set("wall", wall);
        return ok(data);
    }

    private JsonNode postMessage(JsonNode req, String me) {
        String to = req.path("id").asText();
        if (to.isEmpty()) return error(BAD_REQUEST, "no receiver id");
        ObjectNode message = mapper.createObjectNode().put("id", "m" + nextId++).put("sender", me).put("receiver", to)
                .put("now", System.currentTimeMillis() / 1000);
        message.set("payload", req.path("data").isObject() ? req.get("data").deepCopy() : mapper.createObjectNode());
        message.set("gps", gps(req));
        for (String field : new String[]{"country", "city", "category"})
            if (req.hasNonNull(field)) message.put(field, req.get(field).asText());
        messages.add(message);
        unread.add(message.path("id").asText());
        return ok(conversation(me, to, false));
    }

    // The messages between me and partner, oldest first; reading marks the partner's messages as read
    private ArrayNode conversation(String me, String partner, boolean markRead) {
        ArrayNode out = mapper.createArrayNode();
        for (ObjectNode m : messages) {
            String sender = m.path("sender").asText(), receiver = m.path("receiver").asText();
            if ((sender.equals(me) && receiver.equals(partner)) || (sender.equals(partner) && receiver.equals(me))) {
                out.add(m.deepCopy());
                if (markRead && receiver.equals(me)) unread.remove(m.path("id").asText());
            }
        }
        return out;
    }

    // An object keyed by partner id: {time: newest message (seconds), unreads: how many are unread}
    private JsonNode inbox(String me) {
        ObjectNode out = mapper.createObjectNode();
        for (ObjectNode m : messages) {
            String sender = m.path("sender").asText(), receiver = m.path("receiver").asText();
            if (!sender.equals(me) && !receiver.equals(me)) continue;
            String partner = sender.equals(me) ? receiver : sender;
            ObjectNode row = out.has(partner) ? (ObjectNode) out.get(partner) : out.putObject(partner).put("time", 0L).put("unreads", 0);
            row.put("time", Math.max(row.get("time").asLong(), m.path("now").asLong()));
            if (receiver.equals(me) && unread.contains(m.path("id").asText())) row.put("unreads", row.get("unreads").asInt() + 1);
        }
        return ok(out);
    }

    // By "ids": an array of the known users; by "id": that user
    private JsonNode userInfo(JsonNode req) {
        if (req.has("ids")) {
            ArrayNode out = mapper.createArrayNode();
            for (JsonNode id : req.get("ids")) {
                ObjectNode user = users.get(id.asText());
                if (user != null) out.add(user.deepCopy());
            }
            return ok(out);
        }
        ObjectNode user = users.get(req.path("id").asText());
        return user == null ? error(NOT_FOUND, "no user " + req.path("id").asText()) : ok(user.deepCopy());
    }

    private JsonNode pushUpdate(JsonNode req, String me) {
        ObjectNode entry = req.path("data").isObject() ? req.get("data").deepCopy() : mapper.createObjectNode();
        entry.put("user", me);
        pushTokens.put(me, entry);
        return ok(entry.deepCopy());
    }

    // ---- helpers ----

    // A copy of a wall row or ad with its poster's public profile as "source" and its category expanded
    private ObjectNode withSource(ObjectNode node) {
        ObjectNode copy = node.deepCopy();
        ObjectNode user = users.get(node.path("user").asText());
        if (user != null) {
            copy.putObject("source").put("id", user.path("id").asText())
                    .put("publicNick", user.path("publicNick").asText()).put("picture", user.path("picture").asText());
        }
        JsonNode category = node.get("categoryDetail");
        if (category != null && category.isTextual()) {
            if (categories.containsKey(category.asText())) copy.set("categoryDetail", categories.get(category.asText()).deepCopy());
            else copy.remove("categoryDetail");
        }
        return copy;
    }

    // The app's range buttons 2/20/50/100 km send 10/100/250/500, so the radius is range / 5 km
    private boolean inRange(JsonNode req, JsonNode item) {
        double radiusKm = req.path("range").asDouble() / 5;
        JsonNode from = req.path("gps"), to = item.path("gps");
        return distanceKm(from.path("lat").asDouble(), from.path("lon").asDouble(),
                to.path("lat").asDouble(), to.path("lon").asDouble()) <= radiusKm;
    }

    /** Haversine distance in kilometres. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private ObjectNode gps(JsonNode req) {
        return mapper.createObjectNode().put("lat", req.path("gps").path("lat").asDouble())
                .put("lon", req.path("gps").path("lon").asDouble());
    }

    private String randomToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return String.format("%032x", new BigInteger(1, bytes));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
