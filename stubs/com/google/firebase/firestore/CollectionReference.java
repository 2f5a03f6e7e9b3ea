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

    /** Like Firestore's, a null path throws NullPointerException. */
    public DocumentReference document(String documentPath) {
        if (documentPath == null) throw new NullPointerException("Provided document path must not be null.");
        return new DocumentReference(mDb, mPath, documentPath);
    }
}
