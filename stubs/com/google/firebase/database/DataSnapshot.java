// Stand-in for Firebase's DataSnapshot (Firebase is not served): a copy of a JSON tree node.
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> type) {
        // Maps with Gson, field by field, unlike Firebase's own mapper, which works through public
        // getters, setters and fields and needs a no-argument constructor.
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, type);
    }

    public DataSnapshot child(String key) {
        JsonElement node = FirebaseDatabase.child(value, key);
        return new DataSnapshot(key, node == null || node.isJsonNull() ? null : node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        } else if (value instanceof JsonArray) {
            JsonArray array = (JsonArray) value;
            for (int i = 0; i < array.size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), array.get(i)));
            }
        }
        return children;
    }
}
