// Stand-in for Firebase Realtime Database (not served): one in-memory tree per process (per Application); listeners get their events on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Holds the whole database as nested TreeMaps in KEY_ORDER, with no server, disk or security
 * rules; each write posts at most one pending dispatch to the main looper.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Object owner;

    /** Keys that are 32-bit integers sort first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.equals(y) ? a.compareTo(b) : Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    /** Bean naming, as the real mapper: a boolean field isSeen is the key "seen". */
    private static final FieldNamingStrategy BEAN_NAMES = f -> {
        String n = f.getName();
        boolean bool = f.getType() == boolean.class || f.getType() == Boolean.class;
        return bool && n.length() > 2 && n.startsWith("is") && Character.isUpperCase(n.charAt(2))
                ? Character.toLowerCase(n.charAt(2)) + n.substring(3) : n;
    };
    static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(BEAN_NAMES).create();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private final Random random = new Random();
    private final int[] lastPushRandom = new int[12];
    private long lastPushTime;

    private Object root;
    private final List<Query.Registration> registrations = new ArrayList<>();
    private Handler handler;
    private boolean dispatchPending;

    public static synchronized FirebaseDatabase getInstance() {
        Object app = currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseDatabase();
            owner = app;
        }
        return instance;
    }

    /** The process's Application, so that a new one (a new Robolectric test) starts with an empty tree. */
    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, new ArrayList<>()); }

    /**
     * Only logs: there is no disk cache, and no exception when called after the instance is in
     * use, where Firebase throws.
     */
    public synchronized void setPersistenceEnabled(boolean enabled) { Log.d("FirebaseDatabase", "setPersistenceEnabled(" + enabled + ")"); }

    // ---- the tree ----

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) parts.add(p);
        return parts;
    }

    synchronized Object read(List<String> path) { return at(root, path); }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes normalized values at the given paths (one update), then tells the listeners. */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) root = put(root, e.getKey(), 0, e.getValue());
        scheduleDispatch();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i)); else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastPushRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            for (; i >= 0 && lastPushRandom[i] == 63; i--) lastPushRandom[i] = 0;
            if (i >= 0) lastPushRandom[i]++;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        return new String(key);
    }

    // ---- values: what setValue takes, what DataSnapshot gives ----

    /** Map/List/array/primitive/POJO to the stored form: TreeMaps of String, Boolean, Long, Double; null for nothing. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return number((Number) value);
        // Firebase throws for Character values and stores an enum by its constant name; here both
        // become toString(), which differs for an enum that overrides it.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                // Keys go in unchecked; Firebase throws for a key containing '/', '.', '#', '$',
                // '[' or ']', so a write that passes here can fail there.
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Firebase rejects Java arrays; here an Object[] is stored like a List with keys 0..n-1.
        if (value instanceof Object[]) value = Arrays.asList((Object[]) value);
        if (value instanceof Collection) {
            Map<String, Object> map = new LinkedHashMap<>();
            int i = 0;
            for (Object item : (Collection<?>) value) map.put(String.valueOf(i++), item);
            return normalize(map);
        }
        if (value instanceof JsonElement) return fromJson((JsonElement) value);
        // POJOs go through Gson, which reads declared fields, private ones included, and ignores
        // getters and @PropertyName, where Firebase's mapper uses public getters and fields.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) map.put(e.getKey(), e.getValue());
            return normalize(map);
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(e);
            return normalize(list);
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            String s = p.getAsString();
            return s.contains(".") || s.contains("e") || s.contains("E") ? number(p.getAsDouble()) : (Object) p.getAsLong();
        }
        return p.getAsString();
    }

    private static Object number(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
        }
        return n.longValue();
    }

    /** The plain value a snapshot gives: Map, List (for keys 0..n-1), String, Boolean, Long or Double. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        boolean array = true;
        int i = 0;
        for (Object key : map.keySet()) array &= String.valueOf(i++).equals(key);
        if (array) {
            List<Object> list = new ArrayList<>();
            for (Object child : map.values()) list.add(plain(child));
            return list;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) copy.put((String) e.getKey(), plain(e.getValue()));
        return copy;
    }

    static JsonElement toJson(Object node) {
        if (node == null) return JsonNull.INSTANCE;
        if (node instanceof Map) {
            Object plain = plain(node);
            if (plain instanceof List) return toJson(plain);
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) o.add((String) e.getKey(), toJson(e.getValue()));
            return o;
        }
        if (node instanceof List) {
            JsonArray a = new JsonArray();
            for (Object item : (List<?>) node) a.add(toJson(item));
            return a;
        }
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        return new JsonPrimitive(node.toString());
    }

    /** A copy that later writes to the tree don't change. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = node instanceof TreeMap ? new TreeMap<>(KEY_ORDER) : new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), copy(e.getValue()));
        return copy;
    }

    // ---- listeners ----

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        scheduleDispatch();
    }

    synchronized void unregister(Object listener, List<String> path) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Query.Registration r = registrations.get(i);
            if (r.listener() == listener && r.query.path.equals(path)) {
                r.removed = true;
                registrations.remove(i);
            }
        }
    }

    private void scheduleDispatch() {
        if (dispatchPending) return;
        dispatchPending = true;
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(this::dispatch);
    }

    private synchronized void dispatch() {
        dispatchPending = false;
        for (Query.Registration r : new ArrayList<>(registrations)) {
            if (!r.removed) r.deliver();
        }
    }

    private static Integer asInt(String s) {
        if (s.isEmpty() || s.length() > 11) return null;
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
