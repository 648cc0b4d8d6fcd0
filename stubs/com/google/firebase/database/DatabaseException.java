// Stands in for com.google.firebase.database.DatabaseException (Firebase Realtime Database SDK).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
