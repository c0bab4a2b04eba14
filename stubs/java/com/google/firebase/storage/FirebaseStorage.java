// Stand-in for Firebase Storage: objects are files under the app's files dir (firebase_storage/<bucket>/<path>).
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("default", "");
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        String path = uri.getPath();
        return new StorageReference(uri.getAuthority(), path == null ? "" : path);
    }

    /** The running application, which has no other way to reach this library. */
    static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return (Context) app;
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("No running application for Firebase Storage");
    }
}
