// Stand-in for Firebase Storage: metadata of an uploaded object.
package com.google.firebase.storage;

public class StorageMetadata {
    private final StorageReference reference;
    private final long size;

    StorageMetadata(StorageReference reference, long size) {
        this.reference = reference;
        this.size = size;
    }

    public StorageReference getReference() {
        return reference;
    }

    public long getSizeBytes() {
        return size;
    }
}
