// Stand-in for Firebase Storage: a path in a bucket, stored as a file; putFile copies the Uri's bytes there.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * putFile copies the bytes on the calling thread and returns a task that is already finished,
 * where Firebase uploads in the background and completes later.
 */
public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path + "/" + pathString);
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private File file() {
        return new File(FirebaseStorage.context().getFilesDir(), "firebase_storage/" + bucket + "/" + path);
    }

    public UploadTask putFile(Uri uri) {
        if (uri == null) throw new IllegalArgumentException("uri cannot be null");
        UploadTask task = new UploadTask();
        File out = file();
        try {
            out.getParentFile().mkdirs();
            long total = 0;
            try (InputStream in = FirebaseStorage.context().getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) throw new FileNotFoundException(uri.toString());
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; total += n) os.write(buf, 0, n);
            }
            task.complete(new UploadTask.TaskSnapshot(new StorageMetadata(this, total), total), null);
        } catch (Exception e) {
            out.delete();
            task.complete(null, new StorageException("Upload of " + uri + " failed", e));
        }
        return task;
    }

    /** A file:// Uri of the stored copy, which Glide and Picasso load. */
    public Task<Uri> getDownloadUrl() {
        File f = file();
        return f.isFile() ? Tasks.forResult(Uri.fromFile(f))
                : Tasks.<Uri>forException(new StorageException("Object does not exist at location.", null));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
