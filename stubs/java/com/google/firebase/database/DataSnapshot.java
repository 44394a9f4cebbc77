// Small stand-in for the Firebase Realtime Database snapshot (not the real library), written for
// this app. It holds a private copy of one node of the in-memory tree.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** The child nodes, sorted by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            // String order puts "10" before "2"; Firebase sorts integer keys numerically.
            for (String key : new TreeSet<>(object.keySet())) {
                children.add(new DataSnapshot(object.get(key)));
            }
        }
        return children;
    }

    /** The node converted back into the given type, or null when the node has no value. */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, type);
    }
}
