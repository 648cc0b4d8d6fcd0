// Stands in for com.google.firebase.database.DatabaseError (Firebase Realtime Database SDK): why a
// read of the local store failed.
package com.google.firebase.database;

public class DatabaseError {
    private final Throwable cause;

    DatabaseError(Throwable cause) {
        this.cause = cause;
    }

    public DatabaseException toException() {
        return new DatabaseException("Failed to read the store: " + cause, cause);
    }
}
