// Small stand-in for the Firebase Realtime Database error (not the real library), written for this
// app. The in-memory database never cancels a listener, so nothing creates one today.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
