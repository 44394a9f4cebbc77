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

    /** "a/b" style paths are allowed. */
    public DatabaseReference child(String child) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : child.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** Stores the object here; null removes the node. */
    public void setValue(Object value) {
        database.set(path, value);
    }

    /** A new child with a unique key that sorts after earlier push keys. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /** The last path segment (null at the root). */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The listener is called now and after every change at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }
}
