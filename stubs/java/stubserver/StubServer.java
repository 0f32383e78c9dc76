// Stand-in for the news app's backend server (not the real backend), used by the tests and the start command.
// Serves the JSON API and the RSS feed from stubs/data/ (override the JSON file with -Dstubserver.data=PATH).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Optional string fields of news/ad items; filled with "" when the data file leaves them out. */
    private static final List<String> NEWS_KEYS = Arrays.asList("news_id", "news_active", "news_audio_url",
            "news_cat_id", "category_name", "comments_cnt", "news_date", "news_description", "news_image",
            "news_media_duration", "news_show_in_top", "news_title", "news_type", "news_video_url",
            "news_video_youtube", "news_visited", "news_video_embed");
    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject o) -> str(o, "news_date", str(o, "comment_date", ""))).reversed()
            .thenComparing(Comparator.comparingLong((JsonObject o) ->
                    num(str(o, "news_id", str(o, "comment_id", "0")))).reversed());

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<JsonObject> categories = new ArrayList<>(), news = new ArrayList<>(),
            users = new ArrayList<>(), comments = new ArrayList<>(), subscriptions = new ArrayList<>();
    private final JsonObject adsHome, adsCategory;
    private final byte[] feed;
    private int nextCommentId = 1, nextUserId = 1;

    private StubServer(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        addAll(categories, data, "categories");
        addAll(news, data, "news");
        addAll(users, data, "users");
        addAll(comments, data, "comments");
        addAll(subscriptions, data, "subscriptions");
        adsHome = data.getAsJsonObject("ads_home");
        adsCategory = data.getAsJsonObject("ads_category");
        news.forEach(StubServer::fillNewsDefaults);
        for (JsonObject ads : new JsonObject[]{adsHome, adsCategory})
            ads.getAsJsonArray("response_data").forEach(e -> fillNewsDefaults(e.getAsJsonObject()));
        for (JsonObject c : comments) nextCommentId = (int) Math.max(nextCommentId, num(str(c, "comment_id", "0")) + 1);
        for (JsonObject u : users) nextUserId = (int) Math.max(nextUserId, num(str(u, "user_id", "0")) + 1);
        feed = Files.readAllBytes(dataFile.resolveSibling("feed.xml"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/data/backend.json")));
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public String feedUrl() { return baseUrl() + "feed.xml"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend base URL: " + s.baseUrl());
        System.out.println("Stub RSS feed URL:     " + s.feedUrl());
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            if (post) p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (!post && path.equals("feed.xml")) {
                send(ex, 200, "application/rss+xml", feed);
                return;
            }
            JsonElement body;
            synchronized (this) {
                body = route(post ? "POST " + path : "GET " + path, p);
            }
            if (body == null) send(ex, 404, "application/json; charset=utf-8", bytes(resp(0, "Not found")));
            else send(ex, 200, "application/json; charset=utf-8", bytes(body));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", bytes(resp(0, "Server error: " + e)));
        } finally {
            ex.close();
        }
    }

    /** Returns the JSON answer, or null for 404. Called with the server lock held. */
    private JsonElement route(String route, Map<String, String> p) {
        switch (route) {
            case "GET categories": {
                JsonObject o = new JsonObject();
                o.add("categories", toArray(categories));
                return o;
            }
            case "GET news": {
                String cat = p.getOrDefault("cat_id", "");
                boolean recent = categories.stream().anyMatch(c -> str(c, "category_id", "").equals(cat)
                        && str(c, "category_name", "").equals("RECENT NEWS"));
                return page(newsWhere(n -> recent || str(n, "news_cat_id", "").equals(cat), NEWEST_FIRST), p);
            }
            case "GET news/foryou": {
                Set<String> ids = splitIds(p.get("cat_ids"));
                return page(newsWhere(n -> ids.contains(str(n, "news_cat_id", "")), NEWEST_FIRST), p);
            }
            case "GET news/type": {
                String type = p.getOrDefault("type", "");
                switch (type) {
                    case "top": return page(newsWhere(n -> "1".equals(str(n, "news_show_in_top", "")), NEWEST_FIRST), p);
                    case "mostviewed": return page(newsWhere(n -> true, Comparator.comparingLong(
                            (JsonObject n) -> num(str(n, "news_visited", "0"))).reversed().thenComparing(NEWEST_FIRST)), p);
                    case "video": return page(newsWhere(n -> Set.of("video", "youtube")
                            .contains(str(n, "news_type", "")), NEWEST_FIRST), p);
                    default: return new JsonArray();
                }
            }
            case "GET news/single": {
                JsonObject n = findNews(p.get("news_id"));
                if (n == null) return null;
                n.addProperty("news_visited", String.valueOf(num(str(n, "news_visited", "0")) + 1));
                JsonObject out = n.deepCopy();
                List<JsonObject> related = newsWhere(o -> o != n && str(o, "news_cat_id", "")
                        .equals(str(n, "news_cat_id", "")), NEWEST_FIRST);
                out.add("related", toArray(related.subList(0, Math.min(5, related.size()))));
                return out;
            }
            case "GET ads/home": return adsHome.deepCopy();
            case "GET ads/category": return adsCategory.deepCopy();
            case "GET comments": {
                String id = p.getOrDefault("news_id", "");
                return page(commentsWhere(c -> str(c, "comment_news_id", "").equals(id), false), p);
            }
            case "POST comments": {
                JsonObject u = userByToken(p.get("user_token"));
                JsonObject n = findNews(p.get("news_id"));
                String text = p.getOrDefault("comment_text", "").trim();
                if (u == null) return resp(0, "Unknown user token");
                if (n == null) return resp(0, "Unknown news item");
                if (text.isEmpty()) return resp(0, "Comment text is empty");
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", String.valueOf(nextCommentId++));
                c.addProperty("comment_news_id", str(n, "news_id", ""));
                c.addProperty("comment_user_id", str(u, "user_id", ""));
                c.addProperty("comment_date", LocalDateTime.now().format(DATE));
                c.addProperty("comment_text", text);
                comments.add(c);
                n.addProperty("comments_cnt", String.valueOf(num(str(n, "comments_cnt", "0")) + 1));
                return resp(1, "Comment added");
            }
            case "GET user/comments": {
                String email = p.getOrDefault("email", "").trim(), uid = p.getOrDefault("uid", "").trim();
                JsonObject u = users.stream().filter(x -> !email.isEmpty() && str(x, "email", "").equalsIgnoreCase(email)
                        && (uid.isEmpty() || str(x, "uid", "").equals(uid))).findFirst().orElse(null);
                if (u == null) return new JsonArray();
                String userId = str(u, "user_id", "");
                return page(commentsWhere(c -> str(c, "comment_user_id", "").equals(userId), true), p);
            }
            case "POST signin": {
                String email = p.getOrDefault("email", "").trim(), uid = p.getOrDefault("uid", "").trim();
                String fullname = p.getOrDefault("fullname", "").trim();
                if (email.isEmpty() || uid.isEmpty()) return resp(0, "Email and uid are required");
                JsonObject u = users.stream().filter(x -> str(x, "email", "").equalsIgnoreCase(email))
                        .findFirst().orElse(null);
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("user_id", String.valueOf(nextUserId++));
                    u.addProperty("email", email);
                    u.addProperty("photo_url", "");
                    u.addProperty("token", UUID.randomUUID().toString());
                    users.add(u);
                }
                u.addProperty("uid", uid);
                if (!fullname.isEmpty() || !u.has("fullname")) u.addProperty("fullname", fullname);
                JsonObject r = resp(1, "Signed in");
                r.addProperty("user_token", str(u, "token", ""));
                return r;
            }
            case "GET subscribes": {
                JsonArray out = new JsonArray();
                String token = p.get("user_token");
                if (userByToken(token) == null) return out;
                Set<String> subs = subscribedCats(token);
                for (JsonObject c : categories) {
                    String name = str(c, "category_name", "");
                    if (name.equals("RECENT NEWS") || name.equals("FOR YOU")) continue;
                    JsonObject s = new JsonObject();
                    s.addProperty("category_id", str(c, "category_id", ""));
                    s.addProperty("category_name", name);
                    s.addProperty("subscribed", subs.contains(str(c, "category_id", "")) ? 1 : 0);
                    out.add(s);
                }
                return out;
            }
            case "POST subscribes": {
                String token = p.get("user_token"), cat = p.getOrDefault("cat_id", "");
                if (userByToken(token) == null) return resp(0, "Unknown user token");
                if (categories.stream().noneMatch(c -> str(c, "category_id", "").equals(cat)))
                    return resp(0, "Unknown category");
                boolean removed = subscriptions.removeIf(s -> str(s, "user_token", "").equals(token)
                        && str(s, "cat_id", "").equals(cat));
                if (removed) return resp(2, "Unsubscribed");
                JsonObject s = new JsonObject();
                s.addProperty("user_token", token);
                s.addProperty("cat_id", cat);
                s.addProperty("player_id", p.getOrDefault("player_id", ""));
                subscriptions.add(s);
                return resp(1, "Subscribed");
            }
            case "GET notifications": {
                String token = p.get("user_token");
                if (userByToken(token) == null) return new JsonArray();
                Set<String> subs = subscribedCats(token);
                List<JsonObject> all = newsWhere(n -> subs.contains(str(n, "news_cat_id", "")), NEWEST_FIRST);
                return page(all, 0, 10, all.size());
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> newsWhere(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        return news.stream().filter(filter).sorted(order).collect(Collectors.toList());
    }

    /** Comments (newest first) joined with their author, and with their news item when withNews is set. */
    private List<JsonObject> commentsWhere(Predicate<JsonObject> filter, boolean withNews) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.stream().filter(filter).sorted(NEWEST_FIRST).collect(Collectors.toList())) {
            JsonObject o = c.deepCopy();
            String uid = str(c, "comment_user_id", "");
            JsonObject u = users.stream().filter(x -> str(x, "user_id", "").equals(uid)).findFirst().orElse(null);
            o.addProperty("user_fullname", u == null ? "" : str(u, "fullname", ""));
            o.addProperty("user_photo_url", u == null ? "" : str(u, "photo_url", ""));
            if (withNews) {
                JsonObject n = findNews(str(c, "comment_news_id", ""));
                o.addProperty("news_title", n == null ? "" : str(n, "news_title", ""));
                o.addProperty("news_type", n == null ? "" : str(n, "news_type", ""));
            }
            out.add(o);
        }
        return out;
    }

    /** The page [offset, offset+per_page) of all (per_page defaults to 10), each item with total_rows and pages. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        long perPage = num(p.getOrDefault("per_page", "10"));
        if (perPage <= 0) perPage = 10;
        return page(all, (int) Math.max(0, num(p.getOrDefault("offset", "0"))), (int) perPage, (int) perPage);
    }

    private static JsonArray page(List<JsonObject> all, int offset, int perPage, int count) {
        int total = all.size(), pages = (total + perPage - 1) / perPage;
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(total, (long) offset + count); i++) {
            JsonObject o = all.get(i).deepCopy();
            o.addProperty("total_rows", total);
            o.addProperty("pages", pages);
            out.add(o);
        }
        return out;
    }

    private JsonObject findNews(String id) {
        return id == null ? null : news.stream().filter(n -> str(n, "news_id", "").equals(id.trim())).findFirst().orElse(null);
    }

    private JsonObject userByToken(String token) {
        if (token == null || token.isBlank()) return null;
        return users.stream().filter(u -> str(u, "token", "").equals(token)).findFirst().orElse(null);
    }

    private Set<String> subscribedCats(String token) {
        return subscriptions.stream().filter(s -> str(s, "user_token", "").equals(token))
                .map(s -> str(s, "cat_id", "")).collect(Collectors.toSet());
    }

    private static Set<String> splitIds(String csv) {
        Set<String> out = new HashSet<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    private static void fillNewsDefaults(JsonObject n) {
        for (String k : NEWS_KEYS) if (!n.has(k) || n.get(k).isJsonNull()) n.addProperty(k, "");
    }

    private static void addAll(List<JsonObject> to, JsonObject data, String key) {
        if (data.has(key)) data.getAsJsonArray(key).forEach(e -> to.add(e.getAsJsonObject()));
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(o -> a.add(o.deepCopy()));
        return a;
    }

    private static JsonObject resp(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] bytes(JsonElement e) { return GSON.toJson(e).getBytes(StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
