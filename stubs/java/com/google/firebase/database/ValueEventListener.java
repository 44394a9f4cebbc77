// Small stand-in for the Firebase Realtime Database listener (not the real library), written for
// this app.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
