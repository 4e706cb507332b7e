// Stand-in for Firebase's DatabaseReference (Firebase is not served): a path in the in-process store.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String childPath) {
        List<String> p = new ArrayList<>(path);
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) p.add(part);
        }
        return new DatabaseReference(db, p);
    }

    public DatabaseReference push() {
        return child(db.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        // Offline, the write is dropped and an error is reported, whereas Firebase applies it
        // locally and queues it.
        final DatabaseError error = FirebaseDatabase.offline() ? new DatabaseError("offline") : null;
        if (error == null) {
            db.set(path, value == null ? null : FirebaseDatabase.GSON.toJsonTree(value));
        }
        if (listener != null) {
            FirebaseDatabase.post(() -> listener.onComplete(error, DatabaseReference.this));
        }
    }

    public void removeValue() {
        setValue(null);
    }
}
