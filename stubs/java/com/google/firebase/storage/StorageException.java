// Stand-in for Firebase Storage: failure of an upload or download-URL request.
package com.google.firebase.storage;

public class StorageException extends com.google.firebase.FirebaseException {
    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
