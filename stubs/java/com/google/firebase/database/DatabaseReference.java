// Stand-in for Firebase Realtime Database: a path in the in-memory tree; writes complete at once with a real Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(FirebaseDatabase.normalize(path + "/" + pathString));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, CustomClassMapper.serialize(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Override
    public String toString() {
        return "https://stand-in.firebaseio.com/" + path;
    }
}
