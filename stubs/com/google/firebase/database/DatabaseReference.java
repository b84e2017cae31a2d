// Stand-in for Firebase Realtime Database's DatabaseReference (not served): writes go to the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every write lands in memory at once and never fails: setValue returns a Task already complete,
 * and updateChildren's listener is always posted with a null error.
 */
public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) { super(db, path, null, null, null); }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(db, childPath);
    }

    public DatabaseReference push() { return child(db.pushKey()); }

    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, FirebaseDatabase.normalize(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() { return setValue(null); }

    /** Each key is a path under this one; all of them are written as one update. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) values.put(child(e.getKey()).path, FirebaseDatabase.normalize(e.getValue()));
        db.write(values);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }

    @Override public String toString() { return "standin://database/" + String.join("/", path); }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
