// Stand-in for Firebase's Query (Firebase is not served): orderByChild, startAt and limitToFirst over
// a node's children (order: missing or null, booleans, numbers, strings, objects; ties by key).
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    String orderBy;
    Double start;
    int limit;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.start = start;
        q.limit = limit;
        return q;
    }

    public Query orderByChild(String key) {
        Query q = copy();
        q.orderBy = key;
        return q;
    }

    public Query startAt(double value) {
        Query q = copy();
        q.start = value;
        return q;
    }

    public Query limitToFirst(int limit) {
        Query q = copy();
        // A limit of zero or less means no limit here, whereas Firebase throws for a limit that is
        // not positive.
        q.limit = limit;
        return q;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (FirebaseDatabase.offline()) {
            FirebaseDatabase.post(() -> listener.onCancelled(new DatabaseError("offline")));
            return;
        }
        final DataSnapshot snapshot = snapshot();
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Removes the listener from every registration in the store, not only from this query as
        // Firebase does.
        db.removeListener(listener);
    }

    private static int rank(JsonElement v) {
        if (v == null || v.isJsonNull()) return 0;
        if (v.isJsonPrimitive()) {
            JsonPrimitive p = v.getAsJsonPrimitive();
            return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
        }
        return 4;
    }

    private JsonElement orderValue(Map.Entry<String, JsonElement> e) {
        if (orderBy == null) return new JsonPrimitive(e.getKey());
        return e.getValue().isJsonObject() ? e.getValue().getAsJsonObject().get(orderBy) : null;
    }

    private int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
        JsonElement va = orderValue(a), vb = orderValue(b);
        int r = Integer.compare(rank(va), rank(vb));
        if (r == 0 && rank(va) == 1) r = Boolean.compare(va.getAsBoolean(), vb.getAsBoolean());
        if (r == 0 && rank(va) == 2) r = Double.compare(va.getAsDouble(), vb.getAsDouble());
        if (r == 0 && rank(va) == 3) r = va.getAsString().compareTo(vb.getAsString());
        // Keys compare as plain strings, so "10" precedes "9", whereas Firebase orders
        // integer-like keys numerically first.
        return r != 0 ? r : a.getKey().compareTo(b.getKey());
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        JsonElement node = db.get(path);
        if (!(node instanceof JsonObject) || (orderBy == null && start == null && limit == 0)) {
            return new DataSnapshot(key, node);
        }
        List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(((JsonObject) node).entrySet());
        entries.sort(this::compare);
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : entries) {
            JsonElement v = orderValue(e);
            if (start != null && (rank(v) < 2 || (rank(v) == 2 && v.getAsDouble() < start))) continue;
            if (limit > 0 && result.size() >= limit) break;
            result.add(e.getKey(), e.getValue());
        }
        return new DataSnapshot(key, result);
    }
}
