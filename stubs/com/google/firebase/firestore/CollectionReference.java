package com.google.firebase.firestore;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): names one collection.
 */
public class CollectionReference {
    private final FirebaseFirestore mDb;
    private final String mPath;

    CollectionReference(FirebaseFirestore db, String path) {
        mDb = db;
        mPath = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(mDb, mPath, documentPath);
    }
}
