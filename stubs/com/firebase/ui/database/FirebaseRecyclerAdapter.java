// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (not served): a RecyclerView.Adapter over a query's children, kept current by its child events.
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike FirebaseUI's adapter, this one has no onDataChanged or onError hook and no snapshot
 * parser, so each item is read with getValue on the model class.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private boolean listening;

    private final ChildEventListener listener = new ChildEventListener() {
        @Override public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            int index = indexAfter(previousChildName);
            snapshots.add(index, snapshot);
            notifyItemInserted(index);
        }

        @Override public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            int index = indexOf(snapshot.getKey());
            snapshots.set(index, snapshot);
            notifyItemChanged(index);
        }

        @Override public void onChildRemoved(DataSnapshot snapshot) {
            int index = indexOf(snapshot.getKey());
            snapshots.remove(index);
            notifyItemRemoved(index);
        }

        @Override public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            int from = indexOf(snapshot.getKey());
            snapshots.remove(from);
            int to = indexAfter(previousChildName);
            snapshots.add(to, snapshot);
            notifyItemMoved(from, to);
        }

        // A cancelled query changes nothing here, whereas FirebaseUI hands the error to the
        // adapter's onError.
        @Override public void onCancelled(DatabaseError error) {}
    };

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) { this.options = options; }

    public void startListening() {
        if (listening) return;
        listening = true;
        options.query.addChildEventListener(listener);
    }

    public void stopListening() {
        listening = false;
        options.query.removeEventListener(listener);
        snapshots.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) { return snapshots.get(position).getValue(options.modelClass); }

    public DatabaseReference getRef(int position) { return snapshots.get(position).getRef(); }

    @Override public int getItemCount() { return snapshots.size(); }

    @Override public void onBindViewHolder(VH holder, int position) { onBindViewHolder(holder, position, getItem(position)); }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) if (snapshots.get(i).getKey().equals(key)) return i;
        throw new IllegalArgumentException("Key not found: " + key);
    }

    private int indexAfter(String previousChildName) { return previousChildName == null ? 0 : indexOf(previousChildName) + 1; }
}
