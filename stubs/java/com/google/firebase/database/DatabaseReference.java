// Small stand-in for the Firebase Realtime Database reference (not the real library), written for
// this app. It names a path in the process-wide in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** Reference to a child; "a/b" style paths are allowed. */
    public DatabaseReference a(String child) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : child.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** setValue: stores the object here; null removes the node. */
    public void a(Object value) {
        database.set(path, value);
    }

    /** push: a new child with a unique key that sorts after earlier push keys. */
    public DatabaseReference a() {
        return a(database.nextPushKey());
    }

    /** The key, i.e. the last path segment (null at the root). */
    public String c() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** addValueEventListener: called now and after every change at, above or below this path. */
    public ValueEventListener a(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }
}
