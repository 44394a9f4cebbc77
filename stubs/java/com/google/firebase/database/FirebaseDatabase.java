// Small stand-in for the Firebase Realtime Database (not the real library), written for this app.
// All data lives in one in-memory tree of Gson JsonElements shared by the process; listeners are
// called synchronously on the calling thread.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;

    private final List<Registration> listeners = new ArrayList<>();
    private JsonElement root;
    private long lastPushId;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Reference to a path; "a/b" style paths are allowed. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Collections.<String>emptyList()).child(path);
    }

    void set(List<String> path, Object value) {
        JsonElement json = value == null ? null : GSON.toJsonTree(value);
        if (json != null && (json.isJsonNull() || (json.isJsonObject() && json.getAsJsonObject().size() == 0))) {
            json = null;
        }
        List<Registration> toNotify = new ArrayList<>();
        synchronized (this) {
            root = put(root, path, 0, json);
            for (Registration registration : listeners) {
                if (startsWith(registration.path, path) || startsWith(path, registration.path)) {
                    toNotify.add(registration);
                }
            }
        }
        for (Registration registration : toNotify) {
            registration.listener.onDataChange(snapshot(registration.path));
        }
    }

    void addListener(List<String> path, ValueEventListener listener) {
        synchronized (this) {
            listeners.add(new Registration(path, listener));
        }
        listener.onDataChange(snapshot(path));
    }

    /** Keys grow with time and never repeat, so each sorts after every earlier one. */
    synchronized String nextPushKey() {
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        String digits = Long.toString(lastPushId, 36);
        // Real Firebase push keys are 20 characters with a random tail; these are 13 characters, a
        // dash and 12 zero-padded base-36 digits.
        return "-" + "000000000000".substring(digits.length()) + digits;
    }

    private synchronized DataSnapshot snapshot(List<String> path) {
        JsonElement node = root;
        for (int i = 0; node != null && i < path.size(); i++) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(path.get(i)) : null;
        }
        return new DataSnapshot(node == null ? null : node.deepCopy());
    }

    // Returns the node with value stored at path[i..]; empty objects are dropped.
    private static JsonElement put(JsonElement node, List<String> path, int i, JsonElement value) {
        if (i == path.size()) {
            return value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        String key = path.get(i);
        JsonElement child = put(object.get(key), path, i + 1, value);
        if (child == null) {
            object.remove(key);
        } else {
            object.add(key, child);
        }
        return object.size() == 0 ? null : object;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
