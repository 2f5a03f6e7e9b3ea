package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): one document of a collection.
 */
public class DocumentReference {
    private final FirebaseFirestore mDb;
    private final String mCollection;
    private final String mId;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        mDb = db;
        mCollection = collection;
        mId = id;
    }

    /**
     * A task of the document's snapshot; a missing document gives a snapshot without data, and a
     * file that can't be read or parsed fails the task.
     */
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        try {
            JSONObject collection = mDb.readDocuments().optJSONObject(mCollection);
            JSONObject fields = collection == null ? null : collection.optJSONObject(mId);
            source.setResult(new DocumentSnapshot(fields));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
