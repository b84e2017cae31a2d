// Stand-in for the app's REST backend (not available here): a small HTTP server on loopback that answers
// the paths the app's API clients call, from seed data of its own (seeds.json), shapes each reply after the
// app's response models (shapes.json) and keeps in memory what the app sends. Routes are in Routes.java.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final Gson GSON = new Gson();
    /** Model class (as named in shapes.json) -> seed collection whose records fill lists of that class. */
    static final Map<String, String> BIND = Map.ofEntries(
        Map.entry("Charm", "charms"), Map.entry("CharmItem", "charms"), Map.entry("FeedData", "charms"),
        Map.entry("TrendingBoard", "boards"), Map.entry("network_model_user_UserProfile", "users"), Map.entry("UserSummary", "users"),
        Map.entry("card_model_UserProfile", "users"), Map.entry("Comment", "comments"), Map.entry("TrendingBlog", "articles"),
        Map.entry("TrendingVideo", "videos"), Map.entry("CharmVideo", "videos"), Map.entry("product_Product", "cards"),
        Map.entry("d_e_a_card_Card", "cards"), Map.entry("card_model_Card", "cards"), Map.entry("data_network_response_campaign_Card", "cards"), Map.entry("d_e_a_card_Product", "cards"),
        Map.entry("CardDetails", "photos"), Map.entry("Question", "questions"), Map.entry("Answer", "answers"),
        Map.entry("BrandProfile", "brands"), Map.entry("NotificationData", "notifications"), Map.entry("CategoryItem", "categories"),
        Map.entry("TrendingBoardCategory", "categories"), Map.entry("TrendingBlogCategory", "categories"),
        Map.entry("SelectedItem", "celebs"), Map.entry("Occasion", "occasions"), Map.entry("AllCast", "cast"),
        Map.entry("TrendingBanner", "banners"), Map.entry("TrendingBoardSlider", "sliders"), Map.entry("FeedHeader", "headers"));
    /** Content type each collection answers to in edges ("like", "save", "follow" ... from a user to "type:id"). */
    static final Map<String, String> TYPE = Map.ofEntries(Map.entry("charms", "charm"), Map.entry("boards", "board"),
        Map.entry("users", "user"), Map.entry("comments", "comment"), Map.entry("articles", "blog"), Map.entry("videos", "video"),
        Map.entry("cards", "card"), Map.entry("photos", "photo"), Map.entry("questions", "question"), Map.entry("answers", "answer"),
        Map.entry("brands", "brand"));

    final Map<String, List<JsonObject>> db = new LinkedHashMap<>();
    final JsonObject classes, responses, aliases;
    final AtomicLong ids = new AtomicLong(100);
    /** Id tokens this stand-in issued (identity toolkit, secure token) -> their user. */
    final Map<String, String> tokens = new java.util.concurrent.ConcurrentHashMap<>();
    /** Email -> the user who last signed in with it (log-in, registration): the account an ID token with that email names. */
    final Map<String, String> signedIn = new java.util.concurrent.ConcurrentHashMap<>();
    /** An ID token of the sign-in stand-in; its claims (Base64url JSON: sub, email) are read as a backend reads a verified token's. */
    private static final Pattern ID_TOKEN = Pattern.compile("standin-id-token\\.([\\w-]+)\\.\\d+");
    final List<Routes.Route> routes;
    private HttpServer http;
    private HttpsServer https;
    String base = "http://127.0.0.1";
    private final ThreadLocal<Req> current = new ThreadLocal<>();

    public BackendServer() {
        JsonObject seeds = GSON.fromJson(read("seeds.json"), JsonObject.class), shapes = GSON.fromJson(read("shapes.json"), JsonObject.class);
        for (Map.Entry<String, JsonElement> e : seeds.entrySet())
            if (e.getValue().isJsonArray()) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement x : e.getValue().getAsJsonArray()) l.add(x.getAsJsonObject());
                db.put(e.getKey(), l);
            }
        classes = shapes.getAsJsonObject("classes");
        responses = shapes.getAsJsonObject("responses");
        aliases = shapes.getAsJsonObject("aliases");
        routes = Routes.table(this);
    }

    /** Seeds come from the class path (/stubs/server/..., copied there by the build). */
    static String read(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/server/" + name)) {
            if (in == null) throw new IOException("not on the class path: /stubs/server/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend seed file missing: " + name, e);
        }
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
        if (https != null) https.stop(0);
        https = null;
    }

    /**
     * The upload URLs handed out are https, as real signed URLs are (the app casts their connections to HttpsURLConnection):
     * a second listener on loopback speaks TLS with a key made at first use (keytool), and this JVM's https connections trust it.
     */
    synchronized String secureBase() {
        try {
            if (https == null) {
                // Robolectric puts Conscrypt first among the security providers; the JDK's TLS (this listener and the app's
                // https connections) cannot start on it (its EC parameters lack the binary curves the JDK lists): the JDK's own providers serve
                java.security.Security.removeProvider("Conscrypt");
                java.io.File ks = java.io.File.createTempFile("backend", ".p12");
                ks.delete();
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(), "-storetype", "PKCS12",
                    "-storepass", "stand-in", "-alias", "backend", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start();
                String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) throw new IOException("keytool: " + log);
                char[] pw = "stand-in".toCharArray();
                java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12", "SUN");
                try (InputStream in = new java.io.FileInputStream(ks)) { store.load(in, pw); }
                ks.delete();
                javax.net.ssl.KeyManagerFactory km = javax.net.ssl.KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                km.init(store, pw);
                javax.net.ssl.TrustManagerFactory tm = javax.net.ssl.TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                tm.init(store);
                javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE");
                tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
                https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", this::handle);
                https.start();
                javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            }
            return "https://127.0.0.1:" + https.getAddress().getPort();
        } catch (IOException | InterruptedException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("https listener: " + e, e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8089"));
        BackendServer s = new BackendServer();
        System.out.println("backend listening on http://127.0.0.1:" + s.start(port));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    // ---------------------------------------------------------------- requests

    /** One request: path groups g, parameters p (query, form and the top level of a JSON body), the JSON body. */
    static class Req {
        String method, path, host, uid;
        int size;
        String[] g;
        final Map<String, String> p = new HashMap<>();
        JsonObject json = new JsonObject();
        JsonElement body;

        String p(String k) { return p.getOrDefault(k, ""); }
        int page() { try { return Math.max(1, Integer.parseInt(p("page"))); } catch (NumberFormatException e) { return 1; } }
        int total() { try { return Integer.parseInt(p("total")); } catch (NumberFormatException e) { return 10; } }
    }

    /** A shaped reply: the model it follows, the fields given, the lists to fill with (collection -> records). */
    static class Reply {
        final String shape;
        final JsonObject rec = new JsonObject();
        final Map<String, List<JsonObject>> fill = new HashMap<>();
        int code = 200;
        Reply(String shape) { this.shape = shape; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String h = ex.getRequestHeaders().getFirst("X-Original-Host");
        r.host = h != null ? h : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        r.size = raw.length;
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.trim().startsWith("{") || body.trim().startsWith("[")) {
            try {
                r.body = GSON.fromJson(body, JsonElement.class);
                if (r.body.isJsonObject()) r.json = r.body.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet())
                    if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
            } catch (RuntimeException ignored) { }
        } else if (ct.startsWith("multipart/")) {
            Matcher m = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
            while (m.find()) r.p.put(m.group(1), m.group(2));
        } else parseForm(body, r.p);
        r.p.replaceAll((k, v) -> userOf(v)); // the app sends its access token where a user id goes
        String uh = ex.getRequestHeaders().getFirst("userId");
        r.uid = !r.p("userId").isEmpty() ? r.p("userId") : uh != null ? userOf(uh) : "";
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            current.set(r);
            Object res = null;
            for (Routes.Route rt : routes) {
                Matcher m = rt.pattern().matcher(r.path);
                if (m.matches() && r.method.matches(rt.method().equals("*") ? ".*" : rt.method()) && (rt.host() == null || r.host.contains(rt.host()))) {
                    r.g = new String[m.groupCount() + 1];
                    for (int i = 0; i <= m.groupCount(); i++) r.g[i] = m.group(i) == null ? "" : userOf(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
                    res = rt.handler().apply(r);
                    break;
                }
            }
            if (res == null) res = error(404, "No such endpoint: " + r.method + " " + r.path);
            if (res instanceof byte[] png) { out = png; type = "image/png"; }
            else {
                JsonElement j;
                if (res instanceof Reply rep) { code = rep.code; j = render(rep); }
                else j = res instanceof JsonElement je ? je : GSON.toJsonTree(res);
                out = GSON.toJson(j).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = ("{\"status_code\":\"500\",\"message\":" + GSON.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        } finally {
            current.remove();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** The user an access token names; any other value as it is. */
    String userOf(String v) {
        Matcher m = ID_TOKEN.matcher(v);
        if (!m.matches()) return tokens.getOrDefault(v, v);
        JsonObject claims = GSON.fromJson(new String(java.util.Base64.getUrlDecoder().decode(m.group(1)), StandardCharsets.UTF_8), JsonObject.class);
        return signedIn.getOrDefault(str(claims, "email"), str(claims, "sub"));
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) try { into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8)); }
                catch (IllegalArgumentException binary) { } // an upload's bytes are no form
        }
    }

    /** The error body the app's BasePresenter parses (network.api.ApiResponse: status_code, message). */
    Reply error(int code, String message) {
        Reply r = new Reply("ErrorResponse");
        r.code = code;
        r.rec.addProperty("status_code", String.valueOf(code));
        r.rec.addProperty("message", message);
        r.rec.addProperty("statusCode", code);
        r.rec.addProperty("status", "error");
        return r;
    }

    // ---------------------------------------------------------------- store

    List<JsonObject> all(String coll) { return db.computeIfAbsent(coll, k -> new ArrayList<>()); }

    JsonObject find(String coll, String id) {
        for (JsonObject o : all(coll)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    /** Adds a record with a fresh id (numeric where the collection's ids are numbers). */
    JsonObject add(String coll, JsonObject rec) {
        long n = ids.incrementAndGet();
        if (!rec.has("id")) {
            List<JsonObject> l = all(coll);
            boolean numeric = !l.isEmpty() && l.get(0).get("id").getAsJsonPrimitive().isNumber();
            rec.add("id", numeric ? new JsonPrimitive(n) : new JsonPrimitive(TYPE.getOrDefault(coll, "x").charAt(0) + String.valueOf(n)));
        }
        all(coll).add(0, rec);
        return rec;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    boolean has(String kind, String user, String target) {
        for (JsonObject e : all("edges")) if (str(e, "kind").equals(kind) && str(e, "user").equals(user) && str(e, "target").equals(target)) return true;
        return false;
    }

    int count(String kind, String target) {
        int n = 0;
        for (JsonObject e : all("edges")) if (str(e, "kind").equals(kind) && str(e, "target").equals(target)) n++;
        return n;
    }

    List<JsonObject> edges(String kind, String user, String target) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : all("edges"))
            if (str(e, "kind").equals(kind) && (user == null || str(e, "user").equals(user)) && (target == null || str(e, "target").equals(target))) l.add(e);
        return l;
    }

    /** Sets or clears one edge (like, save, follow, upvote, block, subscribe, rating ...); returns the edge count after. */
    int edge(String kind, String user, String target, boolean on, String value) {
        all("edges").removeIf(e -> str(e, "kind").equals(kind) && str(e, "user").equals(user) && str(e, "target").equals(target));
        if (on) {
            JsonObject e = new JsonObject();
            e.addProperty("kind", kind); e.addProperty("user", user); e.addProperty("target", target);
            if (value != null) e.addProperty("value", value);
            all("edges").add(e);
        }
        return count(kind, target);
    }

    /** A record as the current user sees it: counts and flags computed from the edges. */
    JsonObject view(String coll, JsonObject rec) {
        JsonObject o = rec.deepCopy();
        String t = TYPE.getOrDefault(coll, coll) + ":" + str(rec, "id"), me = current.get() == null ? "" : current.get().uid;
        int likes = count("like", t);
        boolean liked = has("like", me, t), saved = has("save", me, t), follows = has("follow", me, t);
        for (String k : new String[]{"likeCount", "comment_like_count", "up_vote_count", "user_likes_count", "location_like_count"}) o.addProperty(k, likes);
        for (String k : new String[]{"isLiked", "is_liked", "is_upvoted"}) o.addProperty(k, liked);
        for (String k : new String[]{"is_saved", "isSaved", "saved"}) o.addProperty(k, saved);
        for (String k : new String[]{"is_following", "is_followed"}) o.addProperty(k, follows);
        o.addProperty("isSubscribed", has("subscribe", me, t));
        o.addProperty("isRated", has("rating", me, t));
        if (coll.equals("users")) {
            JsonObject s = new JsonObject();
            String id = str(rec, "id");
            s.addProperty("follow_count", edges("follow", id, null).stream().filter(e -> str(e, "target").startsWith("user:")).count());
            s.addProperty("follower_count", count("follow", t));
            s.addProperty("board_count", all("boards").stream().filter(b -> str(b, "cbUserId").equals(id)).count());
            s.addProperty("post_count", all("photos").stream().filter(b -> str(b, "user_id").equals(id)).count());
            s.addProperty("like_count", edges("like", id, null).size());
            o.add("summary", s);
            o.addProperty("follower_count", s.get("follower_count").getAsString());
        }
        if (coll.equals("brands")) { // a brand is followed through its user account (brand_user_id)
            String bu = str(rec, "brand_user_id");
            o.addProperty("is_followed", has("follow", me, "user:" + bu));
            o.addProperty("follower_count", String.valueOf(count("follow", "user:" + bu)));
            o.addProperty("following_count", String.valueOf(edges("follow", bu, null).size()));
        }
        if (coll.equals("photos")) {
            JsonArray lu = new JsonArray();
            for (JsonObject e : edges("like", null, t)) { JsonObject u = find("users", str(e, "user")); if (u != null) lu.add(u.deepCopy()); }
            o.add("like_users", lu);
            JsonObject ch = find("charms", str(rec, "charm_id")); // a post carries the charm it was made for
            if (ch != null) o.add("charm", view("charms", ch));
        }
        if (coll.equals("questions")) {
            o.addProperty("answer_count", all("answers").stream().filter(a -> str(a, "question_id").equals(str(rec, "id"))).count());
            o.addProperty("up_vote_count", count("upvote", t));
            o.addProperty("is_upvoted", has("upvote", me, t));
        }
        if (coll.equals("answers")) { o.addProperty("up_vote_count", count("upvote", t)); o.addProperty("is_upvoted", has("upvote", me, t)); }
        if (coll.equals("boards")) {
            o.addProperty("boardCharmCount", size(rec, "charmIds")); o.addProperty("boardCardCount", size(rec, "cardIds"));
            o.addProperty("boardVideoCount", size(rec, "videoIds")); o.addProperty("isSaved", follows);
        }
        if (coll.equals("charms")) {
            double sum = 0; int n = 0;
            for (JsonObject e : edges("rating", null, t)) { sum += Double.parseDouble(str(e, "value")); n++; }
            if (n > 0) o.addProperty("rating", String.format(java.util.Locale.ROOT, "%.1f", sum / n));
        }
        return o;
    }

    static int size(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k).size() : 0; }

    /** A page of records seen by the current user (page is 1-based, total per page). */
    List<JsonObject> page(String coll, List<JsonObject> recs, Req r) {
        List<JsonObject> l = new ArrayList<>();
        int from = (r.page() - 1) * r.total();
        for (int i = from; i < recs.size() && i < from + r.total(); i++) l.add(view(coll, recs.get(i)));
        return l;
    }

    // ---------------------------------------------------------------- shaping

    JsonElement render(Reply rep) {
        if (rep.shape == null) return rep.rec;
        JsonObject rec = new JsonObject();
        rec.addProperty("status", rep.code < 400 ? "success" : "error");
        rec.addProperty("statusCode", rep.code);
        rec.addProperty("responseTime", 5);
        rec.addProperty("message", rep.code < 400 ? "ok" : "error");
        rec.addProperty("hasToUpdate", false);
        for (Map.Entry<String, JsonElement> e : rep.rec.entrySet()) rec.add(e.getKey(), e.getValue());
        JsonElement cls = responses.get(rep.shape);
        return shape(cls == null ? new JsonPrimitive(rep.shape) : cls, rec, rep, false, 0);
    }

    static String norm(String k) { return k.replace("_", "").toLowerCase(java.util.Locale.ROOT); }

    /**
     * Builds the JSON for model type t from value v: primitives are converted (s i l d b, a = as given), objects take
     * each model field from v by its JSON name or its property name (ignoring case and underscores); a list with no value outside an entity is
     * filled from the reply's lists or the seed collection bound to its element class.
     */
    JsonElement shape(JsonElement t, JsonElement v, Reply rep, boolean inEntity, int depth) {
        if (v != null && v.isJsonNull()) v = null;
        if (t.isJsonArray()) {
            JsonElement et = t.getAsJsonArray().get(0);
            JsonArray out = new JsonArray();
            List<JsonElement> src = new ArrayList<>();
            if (v != null && v.isJsonArray()) v.getAsJsonArray().forEach(src::add);
            else if (v != null) src.add(v);
            else if (!inEntity && depth < 8 && et.isJsonPrimitive()) {
                String c = et.getAsString().replace("?", "");
                String coll = BIND.get(c);
                if (coll != null) src.addAll(rep.fill.containsKey(coll) ? rep.fill.get(coll) : page(coll, all(coll), currentOrEmpty()));
                else if (classes.has(c) && wrapper(classes.getAsJsonObject(c))) src.add(new JsonObject());
            }
            for (JsonElement e : src) out.add(shape(et, e, rep, inEntity, depth + 1));
            return out;
        }
        String c = t.getAsString();
        boolean nullable = c.endsWith("?");
        c = c.replace("?", "");
        try {
            switch (c) {
                case "s": return new JsonPrimitive(v == null ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                case "i": case "l": return new JsonPrimitive(v == null || !v.isJsonPrimitive() ? 0L : v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1L : 0L) : (long) Double.parseDouble(v.getAsString()));
                case "d": return new JsonPrimitive(v == null || !v.isJsonPrimitive() ? 0.0 : Double.parseDouble(v.getAsString()));
                case "b": return new JsonPrimitive(v != null && v.isJsonPrimitive() && (v.getAsString().equals("true") || v.getAsString().equals("1")));
                case "a": return v == null ? JsonNull.INSTANCE : v;
                default:
            }
        } catch (NumberFormatException e) {
            return new JsonPrimitive(0);
        }
        JsonObject cls = classes.getAsJsonObject(c);
        if (cls == null) return v == null ? JsonNull.INSTANCE : v;
        String coll = BIND.get(c);
        if (v == null) {
            if (coll != null && !inEntity && rep.fill.containsKey(coll) && !rep.fill.get(coll).isEmpty()) v = rep.fill.get(coll).get(0);
            else if ((inEntity || coll != null) && nullable || depth > 8) return JsonNull.INSTANCE;
            else v = new JsonObject();
        }
        if (!v.isJsonObject()) {
            JsonObject o = new JsonObject();
            if (cls.size() > 0) o.add(cls.keySet().iterator().next(), v);
            v = o;
        }
        JsonObject rec = v.getAsJsonObject(), out = new JsonObject();
        Map<String, JsonElement> byNorm = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) byNorm.putIfAbsent(norm(e.getKey()), e.getValue());
        JsonObject al = aliases.has(c) ? aliases.getAsJsonObject(c) : new JsonObject();
        for (Map.Entry<String, JsonElement> f : cls.entrySet()) {
            JsonElement fv = rec.has(f.getKey()) ? rec.get(f.getKey()) : byNorm.get(norm(f.getKey()));
            if (fv == null && al.has(f.getKey())) fv = byNorm.get(norm(al.get(f.getKey()).getAsString()));
            out.add(f.getKey(), shape(f.getValue(), fv, rep, inEntity || coll != null, depth + 1));
        }
        return out;
    }

    /** A class that only holds lists of seeded records (FeedPage, CharmSet ...): one is made to carry them. */
    static boolean wrapper(JsonObject cls) {
        for (java.util.Map.Entry<String, JsonElement> fe : cls.entrySet()) if (fe.getValue().isJsonArray() && fe.getValue().getAsJsonArray().get(0).isJsonPrimitive() && BIND.containsKey(fe.getValue().getAsJsonArray().get(0).getAsString())) return true;
        return false;
    }

    private Req currentOrEmpty() { return current.get() != null ? current.get() : new Req(); }

    /** A small generated PNG for any /img/ path, coloured after its name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? rgb : rgb ^ 0x202020);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try { javax.imageio.ImageIO.write(img, "png", b); } catch (IOException e) { throw new IllegalStateException(e); }
        return b.toByteArray();
    }
}
