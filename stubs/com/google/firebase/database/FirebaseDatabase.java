// Stand-in for Firebase Realtime Database (not served): an in-process store of JSON trees (gson).
// Listeners run on the main looper. System properties: firebase.seed = a JSON file loaded as the
// root at first use; firebase.offline = "true" makes every read and write fail with a DatabaseError.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    static final Gson GSON = new Gson();

    private JsonObject root = new JsonObject();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPush;

    private static class Registration {
        Query query;
        ValueEventListener listener;
        JsonElement last;
        boolean sent;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String seed = System.getProperty("firebase.seed");
            if (seed != null) {
                try (Reader reader = new FileReader(seed)) {
                    instance.root = new JsonParser().parse(reader).getAsJsonObject();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read firebase.seed " + seed, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static boolean offline() {
        return "true".equals(System.getProperty("firebase.offline"));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized String nextPushKey() {
        long t = Math.max(System.currentTimeMillis() * 1000, lastPush + 1);
        lastPush = t;
        // Keys are a dash and sixteen digits, not Firebase's twenty-character push IDs.
        return String.format("-%016d", t);
    }

    static JsonElement child(JsonElement node, String key) {
        if (node instanceof JsonObject) {
            return ((JsonObject) node).get(key);
        }
        if (node instanceof JsonArray && key.matches("\\d+")) {
            int i = Integer.parseInt(key);
            return i < ((JsonArray) node).size() ? ((JsonArray) node).get(i) : null;
        }
        return null;
    }

    synchronized JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            node = child(node, key);
        }
        return node == null || node.isJsonNull() ? null : node.deepCopy();
    }

    /** Writes (or, for null, removes) the value at path, then tells the listeners whose data changed. */
    synchronized void set(List<String> path, JsonElement value) {
        boolean remove = value == null || value.isJsonNull();
        if (path.isEmpty()) {
            root = remove ? new JsonObject() : value.getAsJsonObject();
        } else {
            JsonElement node = root;
            for (int i = 0; i < path.size() - 1 && node != null; i++) {
                JsonElement next = child(node, path.get(i));
                if (next == null || !(next.isJsonObject() || next.isJsonArray())) {
                    if (remove) {
                        node = null;
                        break;
                    }
                    next = path.get(i + 1).matches("\\d+") ? new JsonArray() : new JsonObject();
                    put(node, path.get(i), next);
                }
                node = next;
            }
            if (node != null) {
                String key = path.get(path.size() - 1);
                // Removing an array entry shifts the later entries down, and writing past an
                // array's end appends, unlike Firebase, which keeps numeric keys as they were
                // written.
                if (!remove) {
                    put(node, key, value);
                } else if (node instanceof JsonObject) {
                    ((JsonObject) node).remove(key);
                } else if (child(node, key) != null) {
                    ((JsonArray) node).remove(Integer.parseInt(key));
                }
            }
        }
        for (Registration reg : registrations) {
            if (overlaps(reg.query.path, path)) {
                deliver(reg);
            }
        }
    }

    private static void put(JsonElement node, String key, JsonElement value) {
        if (node instanceof JsonObject) {
            ((JsonObject) node).add(key, value);
        } else {
            JsonArray array = (JsonArray) node;
            int i = Integer.parseInt(key);
            if (i < array.size()) {
                array.set(i, value);
            } else {
                array.add(value);
            }
        }
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    synchronized void addListener(Query query, ValueEventListener listener) {
        Registration reg = new Registration();
        reg.query = query;
        reg.listener = listener;
        registrations.add(reg);
        deliver(reg);
    }

    synchronized void removeListener(ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    /** Posts the query's snapshot to a registered listener when it differs from the last one sent. */
    private void deliver(final Registration reg) {
        // Offline cancels and drops the listener, unlike Firebase, which keeps listeners and
        // serves cached data while offline.
        if (offline()) {
            registrations.remove(reg);
            post(() -> reg.listener.onCancelled(new DatabaseError("offline")));
            return;
        }
        final DataSnapshot snapshot = reg.query.snapshot();
        if (reg.sent && Objects.equals(reg.last, snapshot.value)) {
            return;
        }
        reg.sent = true;
        reg.last = snapshot.value;
        post(() -> {
            if (registrations.contains(reg)) {
                reg.listener.onDataChange(snapshot);
            }
        });
    }
}
