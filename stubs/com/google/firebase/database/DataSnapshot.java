// Stand-in for Firebase Realtime Database's DataSnapshot (not served): a copied value of the in-memory tree; getValue(Class) maps it with Gson.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getValue() gives a List only for keys exactly 0..n-1; Firebase also does when over half the
 * indexes up to the largest exist, filling gaps with null.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() { return value != null; }

    public DataSnapshot child(String path) { return new DataSnapshot(ref.child(path), FirebaseDatabase.at(value, FirebaseDatabase.split(path))); }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
        }
        return children;
    }

    public long getChildrenCount() { return value instanceof Map ? ((Map<?, ?>) value).size() : 0; }

    @androidx.annotation.Nullable public Object getValue() { return FirebaseDatabase.plain(value); }

    public <T> T getValue(Class<T> type) { return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.toJson(value), type); }

    public String getKey() { return ref.getKey(); }

    public DatabaseReference getRef() { return ref; }
}
