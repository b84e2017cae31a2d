// Stand-in for Firebase Realtime Database's Query (not served): a path of the in-memory tree with an order and range; listeners diff each new view against the last one.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderByChild;
    private final String start;
    private final String end;

    Query(FirebaseDatabase db, List<String> path, String orderByChild, String start, String end) {
        this.db = db;
        this.path = path;
        this.orderByChild = orderByChild;
        this.start = start;
        this.end = end;
    }

    public DatabaseReference getRef() { return new DatabaseReference(db, path); }

    public Query orderByChild(String childPath) { return new Query(db, path, childPath, start, end); }

    public Query startAt(String value) { return new Query(db, path, orderByChild, value, end); }

    public Query endAt(String value) { return new Query(db, path, orderByChild, start, value); }

    /**
     * An empty body in this stub; in Firebase, keepSynced(true) keeps this location's data synced
     * into the local cache even while no listener is attached.
     */
    public void keepSynced(boolean keepSynced) {}

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(new Registration(this, listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.register(new Registration(this, null, listener));
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) { db.unregister(listener, path); }

    public void removeEventListener(ValueEventListener listener) { db.unregister(listener, path); }

    /** Delivers the current value once, then drops the listener. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                removeEventListener(this);
                listener.onDataChange(snapshot);
            }

            @Override public void onCancelled(DatabaseError error) {
                removeEventListener(this);
                listener.onCancelled(error);
            }
        });
    }

    /** The children this query covers, in its order, copied. */
    LinkedHashMap<String, Object> children() {
        Object node = db.read(path);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                @SuppressWarnings("unchecked") Map.Entry<String, Object> entry = (Map.Entry<String, Object>) e;
                entries.add(entry);
            }
        }
        if (orderByChild != null) {
            entries.sort((a, b) -> {
                int c = compare(orderValue(a.getValue()), orderValue(b.getValue()));
                return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        LinkedHashMap<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            Object v = orderByChild != null ? orderValue(e.getValue()) : e.getKey();
            if (start != null && compare(v, start) < 0) continue;
            if (end != null && compare(v, end) > 0) continue;
            children.put(e.getKey(), FirebaseDatabase.copy(e.getValue()));
        }
        return children;
    }

    private Object orderValue(Object child) { return FirebaseDatabase.at(child, FirebaseDatabase.split(orderByChild)); }

    /** null < false < true < numbers < strings < objects. */
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** One listener on one query. */
    static final class Registration {
        final Query query;
        private final ValueEventListener value;
        private final ChildEventListener child;
        boolean removed;
        private boolean delivered;
        private Object last;
        private LinkedHashMap<String, Object> lastChildren = new LinkedHashMap<>();

        Registration(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }

        Object listener() { return value != null ? value : child; }

        void deliver() {
            LinkedHashMap<String, Object> children = query.children();
            DatabaseReference ref = query.getRef();
            if (value != null) {
                Object view = query.orderByChild == null && query.start == null && query.end == null
                        ? FirebaseDatabase.copy(query.db.read(query.path)) : children.isEmpty() ? null : children;
                if (delivered && Objects.equals(view, last)) return;
                delivered = true;
                last = view;
                value.onDataChange(new DataSnapshot(ref, view));
                return;
            }
            // Replays the change on the last list, so that each event's previous key is right for a listener that applies them in turn.
            List<String> keys = new ArrayList<>(lastChildren.keySet());
            for (String key : new ArrayList<>(keys)) {
                if (!children.containsKey(key)) {
                    keys.remove(key);
                    child.onChildRemoved(new DataSnapshot(ref.child(key), lastChildren.get(key)));
                }
            }
            String previous = null;
            int i = 0;
            for (Map.Entry<String, Object> e : children.entrySet()) {
                String key = e.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
                if (!lastChildren.containsKey(key)) {
                    keys.add(i, key);
                    child.onChildAdded(snapshot, previous);
                } else {
                    if (!Objects.equals(lastChildren.get(key), e.getValue())) child.onChildChanged(snapshot, previous);
                    if (!keys.get(i).equals(key)) {
                        keys.remove(key);
                        keys.add(i, key);
                        child.onChildMoved(snapshot, previous);
                    }
                }
                previous = key;
                i++;
            }
            lastChildren = children;
        }
    }
}
