// Stand-in for Firebase's DatabaseError (Firebase is not served): a failed read or write.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
