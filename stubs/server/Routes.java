// Stand-in for the app's REST backend: the route table (method + path pattern -> handler over the in-memory store).
// Each comment names the API client method(s) in network/api that call the route.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Req;

final class Routes {
    record Route(String method, Pattern pattern, String host, Function<Req, Object> handler) { }

    private final BackendServer s;
    /** The realtime-database tree (path -> value) of the Firebase REST calls. */
    private final JsonObject rtdb = new JsonObject();
    private final List<Route> t = new ArrayList<>();
    private static final String V = "/v3\\.6", ID = "([^/]*)";

    private Routes(BackendServer s) { this.s = s; }

    private void on(String method, String path, Function<Req, Object> h) { t.add(new Route(method, Pattern.compile(path), null, h)); }

    // ------------------------------------------------------------ helpers

    private static Reply reply(String shape) { return new Reply(shape); }

    private Reply list(String shape, String coll, List<JsonObject> recs, Req r) {
        Reply p = reply(shape);
        p.fill.put(coll, s.page(coll, recs, r));
        return p;
    }

    private Reply ok(String shape, String message) {
        Reply p = reply(shape);
        p.rec.addProperty("message", message);
        return p;
    }

    private List<JsonObject> where(String coll, Predicate<JsonObject> f) { return s.all(coll).stream().filter(f).collect(Collectors.toList()); }

    private static Predicate<JsonObject> eq(String k, String v) { return o -> BackendServer.str(o, k).equals(v); }

    /** Records whose text fields or hashtags hold the search words (all when the words are empty); a hashtag's "#" is not part of its words. */
    private List<JsonObject> search(String coll, Req r) {
        String q = r.p("searchParams").toLowerCase(Locale.ROOT).trim().replaceFirst("^#", "");
        return where(coll, o -> q.isEmpty() || q.equals("null") || o.entrySet().stream().anyMatch(e -> e.getValue().isJsonPrimitive() && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(q))
            || o.has("hashtags") && o.getAsJsonArray("hashtags").contains(new JsonPrimitive(q)));
    }

    private Object one(String shape, String coll, String id) {
        JsonObject o = s.find(coll, id);
        if (o == null) return s.error(404, "No " + BackendServer.TYPE.getOrDefault(coll, coll) + " with id " + id);
        Reply p = reply(shape);
        p.fill.put(coll, List.of(s.view(coll, o)));
        return p;
    }

    /** The id of the article a site link names: its own link, or a path ending in its title's slug ("0" when none). */
    private String articleAt(String url) {
        String path = url.replaceAll("[?#].*", "").replaceAll("/+$", "");
        return where("articles", a -> url.equals(BackendServer.str(a, "redirectUrl"))
                || path.endsWith("/" + BackendServer.str(a, "title").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-")))
            .stream().map(a -> BackendServer.str(a, "id")).findFirst().orElse("0");
    }

    /** Ids in a board's list (charmIds, cardIds, videoIds) -> records. */
    private List<JsonObject> members(JsonObject board, String key, String coll) {
        List<JsonObject> l = new ArrayList<>();
        if (board != null && board.has(key)) for (JsonElement e : board.getAsJsonArray(key)) { JsonObject o = s.find(coll, e.getAsString()); if (o != null) l.add(o); }
        return l;
    }

    private JsonObject copy(Req r, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (r.p.containsKey(k)) o.addProperty(k, r.p(k));
        return o;
    }

    /** A copy of a seed choice, is_selected when its key is in the user's saved picks (submitBulk's celeb sketch ids, occasion keys). */
    private JsonObject picked(JsonObject o, String key, JsonObject u, String picks) {
        JsonObject c = o.deepCopy();
        if (u != null && u.has(picks) && u.get(picks).isJsonArray()) for (JsonElement e : u.getAsJsonArray(picks)) if (e.getAsString().equals(BackendServer.str(o, key))) c.addProperty("is_selected", true);
        return c;
    }

    private JsonObject user(String id) {
        JsonObject u = s.find("users", id);
        if (u == null) {
            u = new JsonObject(); u.addProperty("id", id); u.addProperty("user_id", id); u.addProperty("name", "New user");
            u.addProperty("is_visible", 1); u.addProperty("is_tutorial", 1); // a new account starts visible with tips on, as sign-up sets it in the app
            s.all("users").add(u);
        }
        return u;
    }

    /**
     * Records what a user did in their activity feed (activityFeed/{id}): an activity type the app's ActivityFeedAdapter knows,
     * a message with its ##sender## and ##title## places, and the content its title opens.
     */
    private void did(String user, String activity, String message, String coll, String id) {
        if (user.isEmpty()) return;
        JsonObject u = user(user), c = s.find(coll, id), a = obj("user", user), who = obj("user_id", user);
        who.addProperty("name", BackendServer.str(u, "name")); who.addProperty("profile_pic", BackendServer.str(u, "profile_pic"));
        a.addProperty("activity", activity); a.addProperty("message", message);
        a.addProperty("content_type", BackendServer.TYPE.get(coll)); a.addProperty("content_id", id);
        for (String k : new String[]{"title", "boardName", "videoName", "question", "name", "product_url"}) if (c != null && c.has(k)) a.addProperty(k.equals("product_url") ? k : "title", BackendServer.str(c, k));
        a.add("activity_user", arr(who)); a.addProperty("show_title", true); a.addProperty("show_profile", true); a.addProperty("modified_on", System.currentTimeMillis());
        s.add("notifications", a);
    }

    /** Puts the items of a board body ({charm:[{charm_id}], video:[{video_id}], card:[{card_id}]}) into the board. */
    private void addItems(JsonObject board, JsonObject body) {
        String[][] m = {{"charm", "charmIds", "charm_id"}, {"video", "videoIds", "video_id"}, {"card", "cardIds", "card_id"}};
        for (String[] k : m) {
            if (!board.has(k[1])) board.add(k[1], new JsonArray());
            if (body.has(k[0]) && body.get(k[0]).isJsonArray())
                for (JsonElement e : body.getAsJsonArray(k[0])) {
                    JsonElement id = e.isJsonObject() ? (e.getAsJsonObject().has(k[2]) ? e.getAsJsonObject().get(k[2]) : e.getAsJsonObject().get("content_id")) : e;
                    if (id != null && !board.getAsJsonArray(k[1]).contains(id)) board.getAsJsonArray(k[1]).add(id);
                }
        }
    }

    private String type(String contentType) {
        String c = contentType.toLowerCase(Locale.ROOT);
        return c.startsWith("video") ? "videos" : c.startsWith("card") || c.startsWith("product") ? "cards" : c.startsWith("blog") || c.startsWith("article") || c.startsWith("look") ? "articles" : c.startsWith("board") ? "boards" : "charms";
    }

    // ------------------------------------------------------------ table

    static List<Route> table(BackendServer s) {
        Routes r = new Routes(s);
        r.auth();
        r.users();
        r.boards();
        r.content();
        r.community();
        r.misc();
        return r.t;
    }

    /** Sign-in stand-ins: identity toolkit, secure token, and the app's own login/verify calls. */
    private void auth() {
        // ApiServiceImpl.uploadFile, CharmApiImpl.uploadImage (signupNewUser); CharmApiImpl.uploadVideo (verifyPassword)
        on("POST", "/identitytoolkit/v3/relyingparty/(signupNewUser|verifyPassword)", r -> {
            String email = r.p("email");
            JsonObject u = s.all("users").stream().filter(eq("email", email)).findFirst().orElse(null);
            boolean signup = r.g[1].equals("signupNewUser");
            if (signup && u != null) return google(400, "EMAIL_EXISTS");
            if (!signup && u == null) return google(400, "EMAIL_NOT_FOUND");
            if (!signup && !BackendServer.str(u, "password").equals(r.p("password"))) return google(400, "INVALID_PASSWORD");
            if (u == null) {
                u = new JsonObject();
                u.addProperty("email", email); u.addProperty("password", r.p("password"));
                u.addProperty("name", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
                s.add("users", u);
                u.addProperty("user_id", BackendServer.str(u, "id"));
            }
            JsonObject o = new JsonObject();
            String id = BackendServer.str(u, "id");
            o.addProperty("kind", "identitytoolkit#" + (signup ? "SignupNewUserResponse" : "VerifyPasswordResponse"));
            o.addProperty("localId", id); o.addProperty("email", email); o.addProperty("displayName", BackendServer.str(u, "name"));
            // Firebase's identity toolkit issues a signed JWT as idToken and rejects sign-up
            // passwords under six characters with WEAK_PASSWORD. This stub checks neither the
            // password length nor the request's API key. Its idToken is a plain string, "id-" plus
            // the user id plus a counter value, which it records in tokens so later calls can map
            // it back to the user.
            o.addProperty("idToken", "id-" + id + "-" + s.ids.incrementAndGet()); o.addProperty("refreshToken", "refresh-" + id);
            s.tokens.put(o.get("idToken").getAsString(), id);
            o.addProperty("registered", !signup); o.addProperty("expiresIn", "3600");
            return o;
        });
        // CharmApiImpl.uploadChunk (securetoken refresh)
        on("POST", "/v1/token", r -> {
            // The real securetoken endpoint requires grant_type=refresh_token and answers
            // INVALID_REFRESH_TOKEN for a token it never issued. This stub ignores grant_type and
            // accepts any token starting with "refresh-", even for a user id that does not exist.
            // For example, "refresh-42" gives user_id "42" and a new access_token such as
            // "id-42-7".
            String rt = r.p("refresh_token").isEmpty() ? r.p("refreshToken") : r.p("refresh_token");
            if (!rt.startsWith("refresh-")) return google(400, "INVALID_REFRESH_TOKEN");
            String id = rt.substring(8);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", "id-" + id + "-" + s.ids.incrementAndGet()); o.addProperty("expires_in", "3600");
            o.addProperty("token_type", "Bearer"); o.addProperty("refresh_token", rt); o.addProperty("id_token", o.get("access_token").getAsString());
            o.addProperty("user_id", id); o.addProperty("project_id", "stand-in");
            s.tokens.put(o.get("access_token").getAsString(), id);
            return o;
        });
        // CharmApiImpl.fetchUserHistory: POST user/{id}/login -> the user's profile (created when new)
        on("POST", V + "/user/" + ID + "/login", r -> {
            JsonObject u = user(r.g[1]);
            for (String k : new String[]{"mobile", "provider", "email"}) if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
            if (!r.p("email").isEmpty()) s.signedIn.put(r.p("email"), r.g[1]);
            return one("UserListResponse", "users", r.g[1]);
        });
        // ApiServiceImpl.fetchSessionInfo: POST verifyUser/{mobile}
        // (known number: statusCode 200; a new one: HTTP 200 with statusCode 404, which log-in refuses and sign-up takes;
        // the app sends the number with its country code, the seeds hold it without)
        on("POST", V + "/verifyUser/" + ID, r -> {
            String n = r.g[1].replaceAll("\\D", "");
            boolean known = s.all("users").stream().anyMatch(u -> { String m = BackendServer.str(u, "mobile").replaceAll("\\D", ""); return !m.isEmpty() && n.endsWith(m); });
            Reply p = ok("StatusResponse", known ? "registered" : "new");
            if (!known) p.rec.addProperty("statusCode", 404);
            return p;
        });
        // CharmApiImpl.saveFbToken: POST token (push token of the device)
        on("POST", V + "/token", r -> { s.add("tokens", copy(r, "type", "userId", "userToken", "active", "anonymous")); return ok("StatusResponse", "token saved"); });
        // CharmApiImpl.getAppConfig: GET fcmToken
        on("GET", V + "/fcmToken", r -> { Reply p = reply("ResponseWrapper"); p.rec.add("data", arr(obj("apiKey", "stand-in-server-key"))); return p; });
        // Facebook SDK GraphRequest.newMeRequest (LoginActivity / AuthBottomSheet after Facebook log-in, Profile fetch):
        // GET graph.facebook.com/{version}/me?access_token= -> the token's Facebook user (any token is a user)
        t.add(new Route("GET", Pattern.compile("/v[\\d.]+/me"), "graph.facebook.com", r -> {
            // The Graph API's /me returns only the fields named in the fields parameter, or id and
            // name when none are named. It answers an invalid access token with an OAuthException
            // error. This stub ignores fields and accepts any token, even an empty one. It always
            // returns the same name fields and derives the id from the token's hash, so the same
            // token always gives the same user.
            String id = String.valueOf(Math.abs((long) r.p("access_token").hashCode()));
            JsonObject o = obj("id", id);
            o.addProperty("name", "Facebook User");
            o.addProperty("first_name", "Facebook");
            o.addProperty("last_name", "User");
            o.addProperty("email", "fb" + id + "@example.com");
            return o;
        }));
    }

    /** Profiles, follows, settings and a user's own lists. */
    private void users() {
        // CharmApiImpl.registerDevice: POST user/{id} -> creates or updates the profile
        on("POST", V + "/user/" + ID, r -> {
            update(user(r.g[1]), r);
            if (!r.p("email").isEmpty()) s.signedIn.put(r.p("email"), r.g[1]);
            return ok("StatusResponse", "user saved");
        });
        // CharmApiImpl.fetchHashtags/fetchFeed/fetchNotifications/submitBulk, ApiServiceImpl.fetchThread: PUT user/{id} (settingType ...)
        on("PUT", V + "/user/" + ID, r -> {
            if (s.find("users", r.g[1]) == null) return s.error(404, "No user with id " + r.g[1]);
            update(s.find("users", r.g[1]), r);
            return ok("AppConfigResponse", "profile updated");
        });
        // CharmApiImpl.fetchCharmById: DELETE user/{id} (account removal)
        on("DELETE|PATCH", V + "/user/" + ID, r -> {
            boolean gone = s.all("users").removeIf(eq("id", r.g[1]));
            return gone ? ok("AppConfigResponse", "user deleted") : s.error(404, "No user with id " + r.g[1]);
        });
        // CharmApiImpl.fetchFollowCount: GET user/{id} or user/{id}/login (profileId given: that profile)
        on("GET", V + "/user/" + ID + "(/login)?", r -> one("UserListResponse", "users", r.p("profileId").isEmpty() ? r.g[1] : r.p("profileId")));
        // CharmApiImpl.fetchCollections: GET user/{id}/followers (requestType followers|following)
        on("GET", V + "/user/" + ID + "/followers", r -> {
            String id = r.g[1];
            List<JsonObject> l = r.p("requestType").toLowerCase(Locale.ROOT).contains("following")
                ? s.edges("follow", id, null).stream().filter(e -> BackendServer.str(e, "target").startsWith("user:")).map(e -> s.find("users", BackendServer.str(e, "target").substring(5))).filter(o -> o != null).collect(Collectors.toList())
                : s.edges("follow", null, "user:" + id).stream().map(e -> s.find("users", BackendServer.str(e, "user"))).filter(o -> o != null).collect(Collectors.toList());
            return list("UserListResponse", "users", l, r);
        });
        // CharmApiImpl.fetchPreview: POST user/{id}/follow (friendId, followType follow|unfollow)
        on("POST", V + "/user/" + ID + "/follow", r -> {
            boolean on = !r.p("followType").toLowerCase(Locale.ROOT).startsWith("un");
            s.edge("follow", r.g[1], "user:" + r.p("friendId"), on, null);
            if (on) did(r.g[1], "follow_user", "##sender## started following ##title##", "users", r.p("friendId"));
            return ok("AppConfigResponse", r.p("followType"));
        });
        // ApiServiceImpl.fetchLikes: GET user/{id}/recommendation -> users the user does not follow yet
        on("GET", V + "/user/" + ID + "/recommendation", r -> list("UserListResponse", "users",
            where("users", u -> !BackendServer.str(u, "id").equals(r.g[1]) && !s.has("follow", r.g[1], "user:" + BackendServer.str(u, "id"))), r));
        // CharmApiImpl.fetchSuggestions/fetchTrending/fetchUserStats/fetchCategories/fetchMetadata: GET user/{id}/collection
        on("GET", V + "/user/" + ID + "/collection", r -> {
            String ct = r.p("contentType").isEmpty() ? r.p("listType") : r.p("contentType");
            String coll = ct.isEmpty() || ct.equals("all") ? null : type(ct);
            List<JsonObject> saved = new ArrayList<>();
            for (JsonObject e : s.edges("save", r.g[1], null)) {
                String[] tg = BackendServer.str(e, "target").split(":", 2);
                String c = type(tg[0]);
                JsonObject o = s.find(c, tg[1]);
                if (o != null && (coll == null || coll.equals(c))) { o = s.view(c, o); o.addProperty("content_type", tg[0]); o.addProperty("content_id", tg[1]); saved.add(o); }
            }
            String shape = coll == null ? "BelvaLorResponse" : switch (coll) {
                case "videos" -> "CharmFeedResponse"; case "cards" -> "ItemListResponse"; case "articles" -> "ListResponse"; default -> "SerialListResponse"; };
            Reply p = reply(shape);
            List<JsonObject> pg = new ArrayList<>();
            for (int i = (r.page() - 1) * r.total(); i < saved.size() && pg.size() < r.total(); i++) pg.add(saved.get(i));
            for (String c : new String[]{"charms", "videos", "cards", "articles"}) p.fill.put(c, pg);
            return p;
        });
        // CharmApiImpl.createReply (POST, one item) and uploadBelvaLor/submitVote (DELETE, items): user/{id}/collection
        on("POST", V + "/user/" + ID + "/collection", r -> {
            String ct = r.p("contentType");
            s.edge("save", r.g[1], BackendServer.TYPE.get(type(ct)) + ":" + r.p("contentId"), true, null);
            if (!type(ct).equals("boards")) did(r.g[1], "save_" + BackendServer.TYPE.get(type(ct)), "##sender## saved ##title##", type(ct), r.p("contentId"));
            return ok("AppConfigResponse", "saved");
        });
        on("DELETE|PATCH", V + "/user/" + ID + "/collection", r -> {
            if (r.p.containsKey("contentId")) s.edge("save", r.g[1], BackendServer.TYPE.get(type(r.p("contentType"))) + ":" + r.p("contentId"), false, null);
            for (String k : new String[]{"charm", "video", "card"})
                if (r.json.has(k)) for (JsonElement e : r.json.getAsJsonArray(k)) s.edge("save", r.g[1], k + ":" + e.getAsString(), false, null);
            return ok("AppConfigResponse", "removed");
        });
        // CharmApiImpl.updateUserLocation, blockUsers, sendEvent (feedback), createAccount (cardSuggestion), updatePost (photoSubmission)
        on("POST", V + "/user/" + ID + "/(location|apps|feedback|cardSuggestion)", r -> {
            JsonObject o = r.json.deepCopy();
            r.p.forEach((k, v) -> { if (!o.has(k)) o.addProperty(k, v); });
            o.addProperty("user", r.g[1]);
            s.add(r.g[2], o);
            return ok(r.g[2].equals("feedback") ? "StatusResponse" : "AppConfigResponse", r.g[2] + " received");
        });
        on("POST", V + "/user/" + ID + "/photoSubmission", r -> {
            JsonObject u = user(r.g[1]), o = copy(r, "charmId", "cardId", "videoId", "imageUrl", "reason", "option", "type");
            o.addProperty("user_id", r.g[1]); o.addProperty("user_name", BackendServer.str(u, "name")); o.addProperty("profile_pic", BackendServer.str(u, "profile_pic"));
            o.addProperty("image_url", r.p("imageUrl")); o.addProperty("content_type", r.p("type"));
            o.addProperty("card_id", r.p("cardId")); o.addProperty("charm_id", r.p("charmId")); o.addProperty("video_id", r.p("videoId"));
            s.add("photos", o);
            o.addProperty("photo_id", BackendServer.str(o, "id"));
            did(r.g[1], "photo_uploaded", "##sender## posted a look for ##title##", "cards", r.p("cardId"));
            return ok("AppConfigResponse", "photo submitted");
        });
        // CharmApiImpl.fetchRecommendations: GET user/{id}/userSubmittedCard -> one section whose content is the user's
        // submitted photos, each with its card's fields; fetchBundle/fetchChallenge: GET profile/{id}/posts
        on("GET", V + "/user/" + ID + "/userSubmittedCard", r -> {
            JsonArray content = new JsonArray();
            for (JsonObject ph : s.page("photos", where("photos", eq("user_id", r.g[1])), r)) {
                JsonObject c = s.find("cards", BackendServer.str(ph, "card_id")), o = c == null ? new JsonObject() : s.view("cards", c);
                ph.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                o.addProperty("user_comment", BackendServer.str(ph, "reason"));
                JsonObject ch = s.find("charms", BackendServer.str(ph, "charm_id"));
                if (ch != null) o.add("charm", s.view("charms", ch));
                JsonObject info = new JsonObject();
                info.add("data", s.view("users", user(r.g[1])));
                JsonArray likedBy = new JsonArray(), likers = new JsonArray();
                for (JsonObject e : s.edges("like", null, "card:" + BackendServer.str(ph, "card_id"))) {
                    JsonObject u = s.find("users", BackendServer.str(e, "user"));
                    if (u != null) { likedBy.add(BackendServer.str(u, "id")); likers.add(s.view("users", u)); }
                }
                o.add("submited_card_liked_by", likedBy);
                info.add("user_likes", likers);
                o.add("user_info", info);
                content.add(o);
            }
            JsonObject sec = obj("content_type", r.p("type").isEmpty() ? "card" : r.p("type"));
            sec.add("content", content);
            Reply p = reply("SubmittedCardsResponse");
            p.rec.add("data", arr(sec));
            return p;
        });
        on("GET", V + "/profile/" + ID + "/posts", r -> list("ActorQuoteListResponse", "photos", where("photos", eq("user_id", r.g[1])), r));
        // CharmApiImpl.sendAnalytics: GET activityFeed/{id} -> notifications
        on("GET", V + "/activityFeed/" + ID, r -> list("NotificationResponse", "notifications", where("notifications", eq("user", r.g[1])), r));
        // CharmApiImpl.fetchShareLink: PUT photoImage (profile picture replaced)
        on("PUT", V + "/photoImage", r -> { update(user(r.uid), r); user(r.uid).addProperty("profile_pic", r.p("imageUrl")); return ok("AppConfigResponse", "image updated"); });
    }

    /** Profile fields sent by the settings calls; JSON bodies (submitBulk) are kept as they come. */
    private void update(JsonObject u, Req r) {
        for (String k : new String[]{"firstName", "lastName", "email", "mobile", "gender", "verified", "profilePic", "aboutme", "profileURL", "provider", "deviceInfo", "referral_code", "avatar_color"})
            if (r.p.containsKey(k) && !r.p(k).equals("null")) u.addProperty(k, r.p(k));
        // settingType visibility / tutorial: that one flag, kept as the profile's int field
        if (r.p("settingType").equals("visibility")) u.addProperty("is_visible", Boolean.parseBoolean(r.p("is_visible")) ? 1 : 0);
        if (r.p("settingType").equals("tutorial")) u.addProperty("is_tutorial", Boolean.parseBoolean(r.p("tutorial")) ? 1 : 0);
        if (r.p("settingType").equals("onboarding")) u.addProperty("is_onboarded", 1); // first preferences saved (celeb, occasions)
        if (r.p.containsKey("firstName") || r.p.containsKey("lastName")) u.addProperty("name", (r.p("firstName") + " " + r.p("lastName")).trim());
        if (r.p.containsKey("profilePic")) u.addProperty("profile_pic", r.p("profilePic"));
        if (r.p.containsKey("profileURL")) u.addProperty("profile_url", r.p("profileURL"));
        for (java.util.Map.Entry<String, JsonElement> e : r.json.entrySet()) if (!e.getValue().isJsonPrimitive()) u.add(e.getKey(), e.getValue());
    }

    /** Boards: lists, detail, create, edit, collaborators, follow, items. */
    private void boards() {
        // CharmApiImpl.fetchVerificationStatus: GET trendingBoard; fetchSearchResults: GET search/board
        on("GET", V + "/trendingBoard", r -> list("TrendingBoardsResponse", "boards", where("boards", eq("isPrivate", "0")), r));
        on("GET", V + "/search/board", r -> list("TrendingBoardsResponse", "boards", search("boards", r), r));
        // CharmApiImpl.fetchCollectionItems: GET user/{id}/board (profileId); fetchUserPosts: GET user/{id}/boardList
        on("GET", V + "/user/" + ID + "/(board|boardList)", r -> {
            String id = r.p("profileId").isEmpty() ? r.g[1] : r.p("profileId");
            // boardType collab_request: the boards whose owners invited the user and wait for an answer
            java.util.function.Predicate<JsonObject> invited = b -> b.has("collaborators")
                && java.util.stream.StreamSupport.stream(b.getAsJsonArray("collaborators").spliterator(), false).anyMatch(e -> BackendServer.str(e.getAsJsonObject(), "user_id").equals(id)
                && BackendServer.str(e.getAsJsonObject(), "status").equals("pending"));
            if (r.p("boardType").equals("collab_request")) return list("TrendingBoardsResponse", "boards", where("boards", invited), r);
            // a pending invite is not yet one of the user's boards
            return list("TrendingBoardsResponse", "boards", where("boards", b -> BackendServer.str(b, "cbUserId").equals(id) || s.has("follow", id, "board:" + BackendServer.str(b, "id"))
                || b.toString().contains("\"user_id\":\"" + id + "\"") && !invited.test(b)), r);
        });
        // CharmApiImpl.fetchComments: GET featuredBoard (the home category "womens-fashion" lists every board)
        on("GET", V + "/featuredBoard", r -> {
            Reply p = list("FeaturedBoardsResponse", "boards", r.p("category").isEmpty() || r.p("category").equals("womens-fashion") ? s.all("boards") : where("boards", eq("boardCategory", r.p("category"))), r);
            p.fill.put("categories", s.page("categories", s.all("categories"), r));
            // each board listed as trending in the category asked (the app keeps it under that category offline);
            // the sliders feature them, each opening its board
            List<JsonObject> sliders = new ArrayList<>();
            for (JsonObject b : p.fill.get("boards")) {
                b.addProperty("trending_category", r.p("category").isEmpty() ? "womens-fashion" : r.p("category"));
                JsonObject o = obj("content_type", "board"); o.addProperty("content_id", BackendServer.str(b, "id")); o.addProperty("img_id", BackendServer.str(b, "boardImageUrl")); sliders.add(o);
            }
            p.fill.put("sliders", sliders);
            return p;
        });
        // CharmApiImpl.fetchFavourites: GET board/{id}/collaborator -> the owner's followers and the collaborators,
        // each with its invite status ("1" invited, "0" not)
        on("GET", V + "/board/" + ID + "/collaborator", r -> {
            JsonObject b = s.find("boards", r.g[1]);
            if (b == null) return s.error(404, "No board with id " + r.g[1]);
            List<String> ids = new ArrayList<>(), invited = new ArrayList<>();
            if (b.has("collaborators")) for (JsonElement e : b.getAsJsonArray("collaborators")) invited.add(BackendServer.str(e.getAsJsonObject(), "user_id"));
            for (JsonObject e : s.edges("follow", null, "user:" + BackendServer.str(b, "cbUserId"))) ids.add(BackendServer.str(e, "user"));
            for (String id : invited) if (!ids.contains(id)) ids.add(id);
            List<JsonObject> l = new ArrayList<>();
            for (String id : ids) { JsonObject u = user(id).deepCopy(); u.addProperty("status", invited.contains(id) ? "1" : "0"); l.add(u); }
            return list("UserListResponse", "users", l, r);
        });
        // CharmApiImpl.fetchAvatar: GET board/{id}
        on("GET", V + "/board/" + ID, r -> one("BoardListResponse", "boards", r.g[1]));
        // CharmApiImpl.updateCharm: POST board (create, JSON body with items)
        on("POST", V + "/board", r -> {
            JsonObject u = user(r.uid), b = new JsonObject();
            for (String k : new String[]{"boardName", "boardDescription", "boardCategory", "boardOpenOption", "boardType"}) b.addProperty(k, r.p(k));
            b.addProperty("cbUserId", r.uid); b.addProperty("userName", BackendServer.str(u, "name")); b.addProperty("displayName", BackendServer.str(u, "name"));
            b.addProperty("imageUrl", BackendServer.str(u, "profile_pic")); b.addProperty("isPrivate", 0); b.addProperty("modifiedOn", System.currentTimeMillis());
            b.add("collaborators", new JsonArray());
            s.add("boards", b);
            b.addProperty("boardId", b.get("id").getAsLong());
            addItems(b, r.json);
            b.addProperty("boardImageUrl", "{base}/img/board" + b.get("id").getAsString() + ".png");
            did(r.uid, "board_created", "##sender## created the board ##title##", "boards", b.get("id").getAsString());
            Reply p = ok("AppConfigResponse", "board created");
            p.rec.add("data", arr(obj("boardId", b.get("id").getAsString())));
            return p;
        });
        // CharmApiImpl.searchCharms: PUT board (add items to the boards listed in "boards")
        on("PUT", V + "/board", r -> {
            JsonArray ids = r.json.has("boards") ? r.json.getAsJsonArray("boards") : new JsonArray();
            for (JsonElement id : ids) { JsonObject b = s.find("boards", id.getAsString()); if (b != null) addItems(b, r.json); }
            return ok("AppConfigResponse", "added to " + ids.size() + " boards");
        });
        // ApiServiceImpl.fetchCharmStats: DELETE board/{id} (contentType "board" or no contentId: the board; else remove that item)
        on("DELETE", V + "/board/" + ID, r -> {
            JsonObject b = s.find("boards", r.g[1]);
            if (b == null) return s.error(404, "No board with id " + r.g[1]);
            if (r.p("contentId").isEmpty() || r.p("contentType").equals("board")) s.all("boards").remove(b);
            else for (String k : new String[]{"charmIds", "cardIds", "videoIds"})
                if (b.has(k)) { JsonArray a = b.getAsJsonArray(k); a.remove(new JsonPrimitive(r.p("contentId"))); a.remove(new JsonPrimitive(Long.parseLong(r.p("contentId").replaceAll("\\D", "0")))); }
            return ok("AppConfigResponse", "removed");
        });
        // CharmApiImpl.fetchTagCharms (POST board/{id}/setting: name, description ...) and fetchPagedCharms (open option, visibility)
        on("POST", V + "/board/" + ID + "/setting", r -> {
            JsonObject b = s.find("boards", r.p("boardId").isEmpty() ? r.g[1] : r.p("boardId"));
            if (b == null) return s.error(404, "No board with id " + r.p("boardId"));
            for (String k : new String[]{"boardName", "boardDescription", "boardCategory", "boardOpenOption"}) if (r.p.containsKey(k)) b.addProperty(k, r.p(k));
            if (r.p.containsKey("boardVisibility")) b.addProperty("isPrivate", r.p("boardVisibility"));
            return ok("AppConfigResponse", "board updated");
        });
        // CharmApiImpl.createCharm: PUT board/{id}/collab (collaborator, requestType invite|withdraw)
        on("PUT", V + "/board/" + ID + "/collab", r -> {
            JsonObject b = s.find("boards", r.g[1]);
            if (b == null) return s.error(404, "No board with id " + r.g[1]);
            // an invited user answers for themself (accepted|rejected); the invite waits as "pending" until then
            boolean answer = r.p("requestType").toLowerCase(Locale.ROOT).matches("(accept|reject).*");
            String who = answer ? r.uid : r.p("collaborator");
            JsonArray c = b.has("collaborators") ? b.getAsJsonArray("collaborators") : new JsonArray();
            b.add("collaborators", c);
            for (int i = c.size() - 1; i >= 0; i--) if (BackendServer.str(c.get(i).getAsJsonObject(), "user_id").equals(who)) c.remove(i);
            if (!r.p("requestType").toLowerCase(Locale.ROOT).matches("(remove|delete|reject|withdraw).*")) {
                JsonObject u = user(who), o = obj("user_id", who);
                o.addProperty("name", BackendServer.str(u, "name")); o.addProperty("imageUrl", BackendServer.str(u, "profile_pic"));
                o.addProperty("status", answer ? "accepted" : "pending");
                c.add(o);
            }
            return ok("AppConfigResponse", "collaborators: " + c.size());
        });
        // CharmApiImpl.followUser: POST board/{id}/follow/{userId} (followType follow|unfollow)
        on("POST", V + "/board/" + ID + "/follow/" + ID, r -> {
            if (s.find("boards", r.g[1]) == null) return s.error(404, "No board with id " + r.g[1]);
            boolean on = !r.p("followType").toLowerCase(Locale.ROOT).startsWith("un");
            s.edge("follow", r.g[2], "board:" + r.g[1], on, null);
            if (on) did(r.g[2], "follow_board", "##sender## followed the board ##title##", "boards", r.g[1]);
            return ok("AppConfigResponse", r.p("followType"));
        });
        // CharmApiImpl.createPost: POST board/{id}/rearrangeBoard (moves currEleId next to prevEleId)
        on("POST", V + "/board/" + ID + "/rearrangeBoard", r -> {
            JsonObject b = s.find("boards", r.g[1]);
            if (b == null) return s.error(404, "No board with id " + r.g[1]);
            JsonArray a = b.getAsJsonArray(r.p("container").startsWith("card") ? "cardIds" : r.p("container").startsWith("video") ? "videoIds" : "charmIds");
            JsonElement cur = null;
            for (JsonElement e : a) if (e.getAsString().equals(r.p("currEleId"))) cur = e;
            if (cur != null) {
                a.remove(cur);
                int at = 0;
                for (int i = 0; i < a.size(); i++) if (a.get(i).getAsString().equals(r.p("prevEleId"))) at = i + 1;
                JsonArray n = new JsonArray();
                for (int i = 0; i <= a.size(); i++) { if (i == at) n.add(cur); if (i < a.size()) n.add(a.get(i)); }
                b.add(a == b.get("cardIds") ? "cardIds" : a == b.get("videoIds") ? "videoIds" : "charmIds", n);
            }
            return ok("AppConfigResponse", "rearranged");
        });
        // ApiServiceImpl.fetchMentions: board/{id}/charm; CharmApiImpl.fetchPolls: board/{id}/card; fetchPreferences: board/{id}/video
        on("GET", V + "/board/" + ID + "/charm", r -> boardItems(r, "charmIds", "charms", "CharmSearchResponse"));
        on("GET", V + "/board/" + ID + "/card", r -> { // each card with its charm
            Object o = boardItems(r, "cardIds", "cards", "ProductListResponse");
            if (o instanceof Reply p) for (JsonObject c : p.fill.getOrDefault("cards", List.of())) { JsonObject ch = s.find("charms", BackendServer.str(c, "charm_id")); if (ch != null) c.add("charm", s.view("charms", ch)); }
            return o;
        });
        on("GET", V + "/board/" + ID + "/video", r -> boardItems(r, "videoIds", "videos", "CharmFeedResponse"));
    }

    private Object boardItems(Req r, String key, String coll, String shape) {
        JsonObject b = s.find("boards", r.g[1]);
        return b == null ? s.error(404, "No board with id " + r.g[1]) : list(shape, coll, members(b, key, coll), r);
    }

    /** Charms, cards, videos, articles, search. */
    private void content() {
        // CharmApiImpl.fetchTheme: GET homefeed
        on("GET", V + "/homefeed", r -> {
            // The home feed mixes charms, videos, boards and questions (one of each in turn), each item with its "type";
            // items the user hid (a block edge) are left out; a board shows saved once followed; a question item carries its question.
            String[][] kinds = {{"charms", "charm"}, {"videos", "video"}, {"boards", "board"}, {"questions", "question"}};
            List<JsonObject> mix = new ArrayList<>();
            for (int i = 0, n = 0; n < kinds.length; i++) {
                n = 0;
                for (String[] k : kinds) {
                    if (i >= s.all(k[0]).size()) { n++; continue; }
                    JsonObject rec = s.all(k[0]).get(i);
                    String id = BackendServer.str(rec, "id");
                    if (s.has("block", r.uid, k[1] + ":" + id)) continue;
                    JsonObject o = s.view(k[0], rec);
                    o.addProperty("type", k[1]);
                    if (k[1].equals("board")) o.addProperty("is_saved", s.has("follow", r.uid, "board:" + id));
                    if (k[1].equals("question")) o.add("question", s.view("questions", rec));
                    if (k[1].equals("charm")) o.add("hashtag_hide", rec.get("hashtags"));
                    mix.add(o);
                }
            }
            // the second page opens with the recommended users: the other accounts, each with whether this user follows them
            JsonArray users = new JsonArray();
            for (JsonObject u : s.all("users")) if (!BackendServer.str(u, "id").equals(r.uid)) users.add(s.view("users", u));
            JsonObject rec = obj("type", "users");
            rec.add("user_content", users);
            mix.add(Math.min(r.total(), mix.size()), rec);
            Reply p = reply("HomeFeedResponse");
            p.fill.put("headers", s.all("headers")); // every page carries the trending header strip (celebrity boards)
            p.fill.put("charms", mix.subList(Math.min(mix.size(), (r.page() - 1) * r.total()), Math.min(mix.size(), r.page() * r.total())));
            return p;
        });
        // CharmApiImpl.fetchMediaItem: GET trendingCharm; ApiServiceImpl.fetchBadges: GET video/{id}/charm
        on("GET", V + "/trendingCharm", r -> list("CharmSearchResponse", "charms", s.all("charms"), r));
        on("GET", V + "/video/" + ID + "/charm", r -> { // the set carries the video's frame rate (fps) with its top charms
            Reply p = list("CharmSetResponse", "charms", where("charms", eq("videoId", r.g[1])), r);
            JsonObject v = s.find("videos", r.g[1]);
            p.rec.add("data", arr(obj("fps", v == null || BackendServer.str(v, "fps").isEmpty() ? "25" : BackendServer.str(v, "fps"))));
            return p;
        });
        // CharmApiImpl.fetchFilters: GET charm/{id}
        on("GET", V + "/charm/" + ID, r -> {
            JsonObject c = s.find("charms", r.g[1]);
            if (c == null) return s.error(404, "No charm with id " + r.g[1]);
            Reply p = reply("SketchDetailResponse");
            p.fill.put("charms", List.of(s.view("charms", c)));
            if (c.has("chsketch_id")) p.rec.add("data", obj("chsketch_id", BackendServer.str(c, "chsketch_id")));
            p.fill.put("cards", s.page("cards", where("cards", eq("charm_id", r.g[1])), r));
            return p;
        });
        // CharmApiImpl.fetchDownloadInfo: GET charm/{id}/related
        on("GET", V + "/charm/" + ID + "/related", r -> {
            JsonObject c = s.find("charms", r.g[1]);
            if (c == null) return s.error(404, "No charm with id " + r.g[1]);
            Reply p = list("RelatedResponse", "charms", where("charms", o -> !o.equals(c) && (BackendServer.str(o, "videoId").equals(BackendServer.str(c, "videoId")) || BackendServer.str(o, "gender").equals(BackendServer.str(c, "gender")))), r);
            p.fill.put("boards", s.page("boards", where("boards", b -> b.getAsJsonArray("charmIds").contains(c.get("id"))), r));
            p.fill.put("comments", s.page("comments", where("comments", eq("content_id", r.g[1])), r));
            return p;
        });
        // CharmApiImpl.rateCharm: POST charm/{id}/rating
        on("POST", V + "/charm/" + ID + "/rating", r -> {
            s.edge("rating", r.uid, "charm:" + r.g[1], true, r.p("rating"));
            did(r.uid, "rate_charm", "##sender## rated ##title##", "charms", r.g[1]);
            return ok("AppConfigResponse", "rated");
        });
        // CharmApiImpl.fetchFeedItems: search/charm; fetchTrendingCharms: search/video; ApiServiceImpl.fetchTrendingTags: search/card,
        // fetchInbox: search/blog; CharmApiImpl.searchUsers: search/user; fetchTemplates: autosuggestion
        on("GET", V + "/search/charm", r -> list("CharmSearchResponse", "charms", search("charms", r), r));
        on("GET", V + "/search/video", r -> list("CharmFeedResponse", "videos", search("videos", r), r));
        on("GET", V + "/search/card", r -> list("ProductListResponse", "cards", search("cards", r), r));
        on("GET", V + "/search/blog", r -> list("ListResponse", "articles", search("articles", r), r));
        on("GET", V + "/search/user", r -> list("UserListResponse", "users", search("users", r), r));
        on("GET", V + "/autosuggestion", r -> {
            JsonObject o = new JsonObject();
            JsonArray d = new JsonArray(), c = new JsonArray();
            for (String coll : new String[]{"charms", "cards", "boards"}) for (JsonObject x : search(coll, r)) if (d.size() < 10) d.add(BackendServer.str(x, x.has("title") ? "title" : "boardName"));
            s.all("categories").forEach(x -> c.add(BackendServer.str(x, "name")));
            o.add("data", d); o.add("categoryMatch", c);
            return o;
        });
        // CharmApiImpl.fetchCategory: GET trendingVideo; fetchRelated: GET video; fetchCharmPreviews: GET video/{id}
        on("GET", V + "/trendingVideo", r -> list("CharmFeedResponse", "videos", s.all("videos"), r));
        on("GET", V + "/video", r -> list("TrendingVideoResponse", "videos", s.all("videos"), r));
        on("GET", V + "/video/" + ID, r -> {
            JsonObject v = s.find("videos", r.g[1]);
            if (v == null) return s.error(404, "No video with id " + r.g[1]);
            Reply p = reply("ApiListResponse");
            JsonObject d = new JsonObject();
            d.add("video", s.view("videos", v));
            JsonArray rel = new JsonArray();
            s.page("videos", where("videos", o -> o != v), r).forEach(rel::add);
            d.add("releated_video", rel);
            p.rec.add("data", arr(d));
            return p;
        });
        // CharmApiImpl.fetchCharmsSingle: GET 2/cards/getcastforvideo/{videoId} (a plain list); fetchBanner: GET castCard/{id}
        on("GET", "/2/cards/getcastforvideo/" + ID, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : where("cast", eq("video", r.g[1]))) a.add(s.shape(new JsonPrimitive("AllCast"), c, reply("AllCast"), true, 0));
            return a;
        });
        on("GET", V + "/castCard/" + ID, r -> {
            JsonObject c = s.find("cast", r.g[1]);
            // 0: a charm with no cast sketch -> an empty detail
            if (c == null && r.g[1].equals("0")) c = new JsonObject();
            return c == null ? s.error(404, "No cast card " + r.g[1]) : s.shape(new JsonPrimitive("CharacterDetail"), c, reply("CharacterDetail"), true, 0);
        });
        // CharmApiImpl.fetchCharmCount: GET trendingArticle; fetchLeaderboard: GET articleCategory
        on("GET", V + "/(trendingArticle|articleCategory)", r -> {
            Reply p = list("TrendingBlogsResponse", "articles", s.all("articles"), r);
            List<JsonObject> cats = new ArrayList<>(s.page("categories", s.all("categories"), r));
            // The articles tab's questions category (TrendingBlogsFragment lists questions for this id) and its banners.
            JsonObject qc = obj("category", "Questions"); qc.addProperty("category_id", 12233442671L); cats.add(qc);
            p.fill.put("categories", cats);
            JsonArray sl = new JsonArray();
            for (JsonObject a : s.all("articles")) { JsonObject o = obj("content_type", "article"); o.addProperty("content_id", BackendServer.str(a, "id")); o.addProperty("redirect_url", BackendServer.str(a, "id")); o.addProperty("img_id", BackendServer.str(a, "imageUrl")); sl.add(o); }
            p.rec.add("data", obj("x", "")); p.rec.getAsJsonObject("data").add("slider", sl);
            return p;
        });
        // CharmApiImpl.fetchSearchHistory: GET article/{id}/detail (a site link: id 0 and url, the article whose
        // link or title slug it names); ApiServiceImpl.fetchAds: GET category/{id}/article
        on("GET", V + "/article/" + ID + "/detail", r -> one("ListResponse", "articles", r.p("url").isEmpty() ? r.g[1] : articleAt(r.p("url"))));
        on("GET", V + "/category/" + ID + "/article", r -> list("ListResponse", "articles", where("articles", eq("categoryId", r.g[1])), r));
        // CharmApiImpl.fetchRanking: GET card/{id}/photos; fetchUserCharms: GET photo/{id}/likeUser
        on("GET", V + "/card/" + ID + "/photos", r -> list("ActorQuoteListResponse", "photos", where("photos", eq("card_id", r.g[1])), r));
        on("GET", V + "/photo/" + ID + "/likeUser", r -> list("UserListResponse", "users",
            s.edges("like", null, "photo:" + r.g[1]).stream().map(e -> s.find("users", BackendServer.str(e, "user"))).filter(o -> o != null).collect(Collectors.toList()), r));
        // ApiServiceImpl.updateProfile (POST) / createComment (DELETE): card/{id}/likePhoto
        on("POST", V + "/card/" + ID + "/likePhoto", r -> { s.edge("like", r.uid, "photo:" + r.p("photoId"), true, null); return ok("AppConfigResponse", "liked"); });
        on("DELETE", V + "/card/" + ID + "/likePhoto", r -> { s.edge("like", r.uid, "photo:" + r.p("photoId"), false, null); return ok("AppConfigResponse", "unliked"); });
        // CharmApiImpl.reportPhoto: PUT photo/{id} (report); updateSettings: DELETE photo/{id}
        on("PUT", V + "/photo/" + ID, r -> { JsonObject o = copy(r, "reason", "option", "type", "imageUrl"); o.addProperty("photo", r.g[1]); o.addProperty("user", r.uid); s.add("reports", o); return ok("AppConfigResponse", "reported"); });
        on("DELETE", V + "/photo/" + ID, r -> s.all("photos").removeIf(eq("id", r.g[1])) ? ok("AppConfigResponse", "deleted") : s.error(404, "No photo with id " + r.g[1]));
        // CharmApiImpl.updateAccount: POST card/{id}/like (contentType says what is liked); fetchTopics: GET card/{id}/likeUserList
        on("POST", V + "/card/" + ID + "/like", r -> {
            String tg = BackendServer.TYPE.get(type(r.p("contentType"))) + ":" + r.g[1];
            boolean on = !s.has("like", r.uid, tg);
            s.edge("like", r.uid, tg, on, null);
            if (on && tg.startsWith("card:")) did(r.uid, "like_card", "##sender## liked ##title##", "cards", r.g[1]);
            return ok("AppConfigResponse", on ? "liked" : "unliked");
        });
        on("GET", V + "/card/" + ID + "/likeUserList", r -> list("UserListResponse", "users", s.edges("like", null, null).stream()
            .filter(e -> BackendServer.str(e, "target").endsWith(":" + r.g[1])).map(e -> s.find("users", BackendServer.str(e, "user"))).filter(o -> o != null).distinct().collect(Collectors.toList()), r));
        // CharmApiImpl.fetchProfileDetails: GET card/{id}/similar; fetchQuizResults: GET card/{id}/interim
        on("GET", V + "/card/" + ID + "/similar", r -> {
            JsonObject c = s.find("cards", r.g[1]);
            return c == null ? s.error(404, "No card with id " + r.g[1]) : list("CardProductListResponse", "cards", where("cards", o -> o != c && BackendServer.str(o, "category").equals(BackendServer.str(c, "category"))), r);
        });
        on("GET", V + "/card/" + ID + "/interim", r -> {
            JsonObject c = s.find("cards", r.g[1]);
            if (c == null) return s.error(404, "No card with id " + r.g[1]);
            Reply p = list("DataResponse", "cards", where("cards", o -> BackendServer.str(o, "main_category").equals(BackendServer.str(c, "main_category"))), r);
            JsonObject d = new JsonObject();
            d.addProperty("res", true);
            p.rec.add("data", d);
            return p;
        });
        // ApiServiceImpl.fetchSponsors: GET card/{id}/lipstick; CharmApiImpl.fetchAlbum: POST card/{id}/subscribeOutOfStock
        on("GET", V + "/card/" + ID + "/lipstick", r -> { // the card's shades and try-on models (none for a card without)
            JsonObject c = s.find("cards", r.g[1]);
            if (c == null) return s.error(404, "No card with id " + r.g[1]);
            Reply p = reply("ColorOptionsResponse");
            JsonObject d = new JsonObject();
            d.add("lipstickModel", c.has("models") ? c.get("models") : new JsonArray());
            d.add("cardColorOption", c.has("shades") ? c.get("shades") : new JsonArray());
            p.rec.add("data", d);
            return p;
        });
        on("POST", V + "/card/" + ID + "/subscribeOutOfStock", r -> { // the app sends the card's _id (productId)
            String id = s.all("cards").stream().filter(c -> BackendServer.str(c, "_id").equals(r.g[1])).map(c -> BackendServer.str(c, "id")).findFirst().orElse(r.g[1]);
            s.edge("subscribe", r.uid, "card:" + id, true, null); return ok("StatusResponse", "subscribed"); });
        // CharmApiImpl.fetchUserSettings: GET brand/{id}
        on("GET", V + "/brand/" + ID, r -> one("BrandResponse", "brands", r.g[1]));
        // CharmApiImpl.fetchLocale: GET appConfig (preference choices)
        on("GET", V + "/appConfig", r -> {
            Reply p = reply("AppConfig");
            JsonObject lists = new JsonObject(), u = s.find("users", r.uid); // each category's celebrities (seed celebs' category)
            for (String k : new String[]{"movie", "tv", "sports", "music"}) { JsonArray a = new JsonArray(); where("celebs", eq("category", k)).forEach(c -> a.add(picked(c, "sketch_id", u, "celeb"))); lists.add(k + "_celebs", a); }
            p.rec.add("data", lists);
            p.fill.put("occasions", s.all("occasions").stream().map(o -> picked(o, "occasion_key", u, "occasions")).collect(Collectors.toList()));
            // fetchAppContent reads the same reply as AppContentTerms: its appContent pages (content_key, content.en)
            JsonObject o = s.render(p).getAsJsonObject();
            JsonArray pages = new JsonArray();
            s.all("app_content").forEach(pages::add);
            o.add("appContent", pages);
            return o;
        });
    }

    /** Comments, questions and answers, blocks and reports. */
    private void community() {
        // CharmApiImpl.fetchCharmDetail: GET comments/{charmId}; fetchSponsoredItem: POST comment
        on("GET", V + "/comments/" + ID, r -> list("CommentListResponse", "comments", where("comments", eq("content_id", r.g[1])), r));
        on("POST", V + "/comment", r -> {
            if (r.p("comment").trim().isEmpty()) return s.error(400, "Comment is empty");
            JsonObject u = user(r.uid), c = copy(r, "comment", "title", "category", "sub_category", "subsub_category");
            c.addProperty("content_id", r.p("charmId")); c.addProperty("user_id", r.uid);
            c.addProperty("name", BackendServer.str(u, "name")); c.addProperty("profile_pic", BackendServer.str(u, "profile_pic"));
            JsonObject card = copy(r, "imageId", "imageUrl", "category", "sub_category", "subsub_category", "title");
            c.add("card_data", card);
            s.add("comments", c);
            c.addProperty("post_id", c.get("id").getAsLong());
            did(r.uid, "comment_on_charm", "##sender## commented on ##title##", "charms", r.p("charmId"));
            Reply p = reply("CommentDetailResponse");
            p.fill.put("comments", List.of(s.view("comments", c)));
            return p;
        });
        // CharmApiImpl.fetchCharmPage: POST comments/{id}/likeComment (requestType like|unlike)
        on("POST", V + "/comments/" + ID + "/likeComment", r -> {
            if (s.find("comments", r.g[1]) == null) return s.error(404, "No comment with id " + r.g[1]);
            s.edge("like", r.uid, "comment:" + r.g[1], !r.p("requestType").toLowerCase(Locale.ROOT).startsWith("un") && !r.p("requestType").equals("0"), null);
            return ok("AppConfigResponse", r.p("requestType"));
        });
        // CharmApiImpl.fetchThemes: GET question; fetchCharmFeed: POST question; fetchRewards: GET questionCategory
        on("GET", V + "/question", r -> {
            Reply p = list("ObjectResponse", "questions", s.all("questions"), r);
            JsonObject b = obj("content_type", "ask"); b.addProperty("title", "Ask us anything"); b.addProperty("bannerId", 1);
            p.rec.add("data", obj("banners", "")); p.rec.getAsJsonObject("data").add("banners", arr(b));
            return p;
        });
        on("POST", V + "/question", r -> {
            if (r.p("question").trim().isEmpty()) return s.error(400, "Question is empty");
            JsonObject u = user(r.uid), q = copy(r, "question", "category");
            q.addProperty("userId", r.uid); q.addProperty("userName", BackendServer.str(u, "name")); q.addProperty("createdBy", BackendServer.str(u, "name"));
            q.addProperty("profilePic", BackendServer.str(u, "profile_pic")); q.addProperty("created_on", System.currentTimeMillis());
            s.add("questions", q);
            q.addProperty("questionId", BackendServer.str(q, "id"));
            did(r.uid, "question_created", "##sender## asked ##title##", "questions", BackendServer.str(q, "id"));
            return ok("AppConfigResponse", "question posted");
        });
        on("GET", V + "/questionCategory", r -> list("CategoryListResponse", "categories", s.all("categories"), r));
        // CharmApiImpl.fetchPromotions: GET question/{id}/answer; ApiServiceImpl.deleteCharm: POST question/{id}/answer
        on("GET", V + "/question/" + ID + "/answer", r -> {
            JsonObject q = s.find("questions", r.g[1]);
            if (q == null) return s.error(404, "No question with id " + r.g[1]);
            Reply p = list("AnswersResponse", "answers", where("answers", eq("question_id", r.g[1])), r);
            p.fill.put("questions", List.of(s.view("questions", q)));
            return p;
        });
        on("POST", V + "/question/" + ID + "/answer", r -> {
            if (s.find("questions", r.g[1]) == null) return s.error(404, "No question with id " + r.g[1]);
            if (r.p("answer").trim().isEmpty()) return s.error(400, "Answer is empty");
            JsonObject u = user(r.uid), a = copy(r, "answer");
            a.addProperty("question_id", r.g[1]); a.addProperty("user_id", r.uid); a.addProperty("user_name", BackendServer.str(u, "name"));
            a.addProperty("created_by", BackendServer.str(u, "name")); a.addProperty("profile_pic", BackendServer.str(u, "profile_pic")); a.addProperty("created_on", System.currentTimeMillis());
            s.add("answers", a);
            a.addProperty("answer_id", BackendServer.str(a, "id"));
            did(r.uid, "answer_created", "##sender## answered ##title##", "questions", r.g[1]);
            return ok("AppConfigResponse", "answer posted");
        });
        // CharmApiImpl.fetchPlaylistItems (POST) / fetchFollowing (DELETE): question/{id}/upvote
        // CharmApiImpl.fetchCharmPoster (POST) / deleteComment (DELETE): question/{qid}/answer/{aid}/upvote
        on("*", V + "/question/" + ID + "/upvote", r -> vote(r, "questions", r.g[1]));
        on("*", V + "/question/" + ID + "/answer/" + ID + "/upvote", r -> vote(r, "answers", r.g[2]));
        // CharmApiImpl.saveDraft (POST) / reportCharm (DELETE): content/{id}/block/{type}; sendFeedback: POST content/{id}/report/{type}
        on("*", V + "/content/" + ID + "/block/" + ID, r -> {
            s.edge("block", r.uid, r.g[2] + ":" + r.g[1], !r.method.equals("DELETE"), null);
            return ok("AppConfigResponse", r.method.equals("DELETE") ? "unblocked" : "blocked");
        });
        on("POST", V + "/content/" + ID + "/report/" + ID, r -> {
            JsonObject o = copy(r, "reason", "platform", "profileId");
            o.addProperty("target", r.g[2] + ":" + r.g[1]); o.addProperty("user", r.uid);
            s.add("reports", o);
            return ok("AppConfigResponse", "reported");
        });
    }

    private Object vote(Req r, String coll, String id) {
        if (s.find(coll, id) == null) return s.error(404, "No " + BackendServer.TYPE.get(coll) + " with id " + id);
        int n = s.edge("upvote", r.uid, BackendServer.TYPE.get(coll) + ":" + id, !r.method.equals("DELETE"), null);
        s.edge("like", r.uid, BackendServer.TYPE.get(coll) + ":" + id, !r.method.equals("DELETE"), null);
        return ok("AppConfigResponse", "votes: " + n);
    }

    /** Version check, uploads, video jobs, push, the realtime-database REST calls and images. */
    private void misc() {
        // ApiServiceImpl.fetchSettings: GET appVersion
        on("GET", V + "/appVersion", r -> {
            // hasToUpdate: the version sent is older than the oldest one still served (seed app_versions min_version)
            String[] sent = r.p("version").split("\\."), min = BackendServer.str(s.all("app_versions").get(0), "min_version").split("\\.");
            int cmp = 0;
            for (int i = 0; cmp == 0 && i < Math.max(sent.length, min.length); i++)
                cmp = Integer.compare(i < sent.length ? num(sent[i]) : 0, i < min.length ? num(min[i]) : 0);
            Reply p = ok("FeedResponse", cmp < 0 ? "update needed" : "up to date");
            p.rec.add("data", arr(obj("helpVideoUrl", "{base}/media/help.mp4")));
            p.rec.addProperty("allowedSync", true);
            p.rec.addProperty("hasToUpdate", cmp < 0);
            return p;
        });
        // CharmApiImpl.fetchCredits: GET v3/generatepresignedurl -> an https upload URL on this server; PUT/POST there keeps the bytes' size
        on("GET", "/v3/generatepresignedurl", r -> {
            JsonObject o = obj("success", "true");
            o.addProperty("urls", s.secureBase() + "/upload/" + r.p("filename")); o.addProperty("AWSAccessKeyId", "stand-in"); o.addProperty("message", "ok");
            return o;
        });
        on("*", "/upload/(.+)", r -> { JsonObject u = obj("file", r.g[1]); u.addProperty("size", r.size); s.add("uploads", u); return obj("status", "uploaded"); });
        // CharmApiImpl.submitReport: GET v3/sendmail (a plain string)
        on("GET", "/v3/sendmail", r -> { s.add("mails", copy(r, "text", "from", "to", "subject", "charmId")); return new JsonPrimitive("sent"); });
        // CharmApiImpl.fetchProfile: GET usvapi/submit_video/; submitFrames: POST usvapi/submit_frames/; ApiServiceImpl.fetchLinks: celery-progress/{id}/
        on("*", ".*/usvapi/submit_(video|frames)/?", r -> {
            JsonObject job = obj("url", r.p("url"));
            job.addProperty("polls", 0);
            // the seed video the link plays (its v= id or its own address)
            java.util.regex.Matcher v = Pattern.compile("[?&]v=([^&]+)").matcher(r.p("url"));
            String vid = v.find() ? v.group(1) : "";
            s.all("videos").stream().filter(o -> BackendServer.str(o, "id").equals(vid) || BackendServer.str(o, "videoUrl").replace("{base}", s.base).equals(r.p("url")))
                .findFirst().ifPresent(o -> job.addProperty("video", BackendServer.str(o, "id")));
            s.add("jobs", job);
            if (r.g[1].equals("frames")) return ok("StatusInfo", "job " + BackendServer.str(job, "id") + " queued");
            Reply p = ok("StatusWithData", "job queued");
            p.rec.add("data", obj("vid", BackendServer.str(job, "id")));
            return p;
        });
        on("GET", ".*/celery-progress/" + ID + "/?", r -> {
            JsonObject job = s.find("jobs", r.g[1]);
            if (job == null) return s.error(404, "No job " + r.g[1]);
            int n = job.get("polls").getAsInt() + 1;
            job.addProperty("polls", n);
            // The celery-progress library returns complete and success as JSON booleans. Here both
            // are the strings "true" or "false". Completion comes from the poll count alone: the
            // first two polls give complete "false", and the third and later give "true" at 100
            // percent.
            JsonObject o = obj("complete", String.valueOf(n >= 3)), pr = new JsonObject(), res = new JsonObject(), video = s.find("videos", BackendServer.str(job, "video"));
            // as celery-progress: no success value while the job runs; a link to no known video fails
            if (n >= 3) o.addProperty("success", String.valueOf(video != null));
            pr.addProperty("current", Math.min(n, 3)); pr.addProperty("total", 3); pr.addProperty("percent", Math.min(100.0, n * 100.0 / 3));
            o.add("progress", pr);
            // a frame each second of the video (seed duration in seconds)
            JsonArray ts = new JsonArray();
            for (int i = 0; video != null && i <= video.get("duration").getAsInt(); i++) ts.add((double) i);
            res.add("timestamps", ts);
            o.add("result", res);
            return o;
        });
        // CharmApiImpl.generateShareImage: GET bi.shop.example/video/vid_{id}; ApiServiceImpl.fetchRawJson: GET static tf/{vid}_tag_v3.json
        on("GET", "/video/vid_" + ID, r -> new JsonPrimitive("{base}/img/share_" + r.g[1] + ".png"));
        // the video's tag rows: each tagged charm's box in a 320x180 grid, its object number (objid obj<n>), its first and
        // last frame (seed tag: x1, y1, x2, y2, from and to second, at the video's fps), then a closing row of the same object
        on("GET", "/tf/(.+)_tag_v3\\.json", r -> {
            JsonArray rows = new JsonArray();
            JsonObject v = s.find("videos", r.g[1]);
            double fps = v == null ? 25 : Double.parseDouble(BackendServer.str(v, "fps"));
            for (JsonObject c : where("charms", eq("videoId", r.g[1]))) {
                if (!c.has("tag")) continue;
                JsonArray t = c.getAsJsonArray("tag");
                int obj = num(BackendServer.str(c, "objid")), from = (int) (t.get(4).getAsDouble() * fps), to = (int) (t.get(5).getAsDouble() * fps);
                for (int f : new int[]{from, to}) rows.add(arr(t.get(0), t.get(1), t.get(2), t.get(3), new JsonPrimitive(obj), new JsonPrimitive(f), new JsonPrimitive(to), new JsonPrimitive(0)));
            }
            return rows;
        });
        // CharmApiImpl.fetchJsonResponse: POST fcm v1 messages:send (push kept in "pushes")
        on("POST", "/v1/projects/" + ID + "/messages:send", r -> { s.add("pushes", r.json.deepCopy()); return obj("name", "projects/" + r.g[1] + "/messages/" + s.ids.get()); });
        // CharmApiImpl.saveTaggedItem / saveItemDetail (PUT), fetchWallet (GET), ApiServiceImpl.downloadImage (DELETE): realtime database REST
        on("*", "/([\\w-]+)/(.+)\\.json", r -> {
            String key = r.g[1] + "/" + r.g[2];
            switch (r.method) {
                // In the Firebase Realtime Database REST API, POST adds a child under a generated
                // push id and returns {"name": id}, and PATCH merges the given children into the
                // existing ones. Here PUT, POST and PATCH all replace the value stored under the
                // exact path and echo the body back.
                case "PUT": case "POST": case "PATCH": rtdb.add(key, r.body == null ? new JsonObject() : r.body); return r.body == null ? new JsonObject() : r.body;
                // Firebase removes the whole subtree at the path. This stub removes only the entry
                // stored under that exact key, so values written to deeper paths, such as
                // users/1/name after a DELETE of users/1, stay readable.
                case "DELETE": rtdb.remove(key); return com.google.gson.JsonNull.INSTANCE;
                default:
                    JsonObject o = new JsonObject();
                    // Firebase returns the subtree as nested JSON and null for a path holding
                    // nothing. This stub returns an exactly stored value as it is. Otherwise it
                    // returns an object keyed by the rest of each deeper path. For example, after
                    // writes to users/1/name and users/1/age, a GET of users gives
                    // {"1/name":…,"1/age":…}, not {"1":{"name":…,"age":…}}. A path with nothing
                    // below it gives {}.
                    for (String k : rtdb.keySet()) if (k.startsWith(key + "/")) o.add(k.substring(key.length() + 1), rtdb.get(k));
                    return rtdb.has(key) ? rtdb.get(key) : o;
            }
        });
        // CharmApiImpl.fetchHistory: POST signer /prod/?url= -> PageCursor
        on("POST", "/prod/?", r -> { JsonObject o = obj("last_id", r.p("url")); o.addProperty("statusCode", 200); return o; });
        // images and media named in the seed data
        on("GET", "/img/(.+)", r -> BackendServer.png(r.g[1]));
        on("GET", "/media/(.+)", r -> new byte[0]);
        // CharmApiImpl.clearSession: GET on an impression URL; one under /impression/ is kept in "impressions"
        // (any other path answers 404 in the error shape)
        on("GET", "/impression/(.+)", r -> { s.add("impressions", obj("id", r.g[1])); return obj("status", "ok"); });
    }

    /** The Google REST error body ({"error":{"code","message"}}), with the app's own message field as well. */
    private static Reply google(int code, String message) {
        Reply p = new Reply(null);
        p.code = code;
        JsonObject e = obj("message", message);
        e.addProperty("code", code);
        p.rec.add("error", e);
        p.rec.addProperty("message", message);
        p.rec.addProperty("status_code", String.valueOf(code));
        return p;
    }

    private static int num(String part) { String d = part.replaceAll("\\D", ""); return d.isEmpty() ? 0 : Integer.parseInt(d); }

    private static JsonObject obj(String k, String v) { JsonObject o = new JsonObject(); o.addProperty(k, v); return o; }

    private static JsonArray arr(JsonElement... e) { JsonArray a = new JsonArray(); for (JsonElement x : e) a.add(x); return a; }
}
