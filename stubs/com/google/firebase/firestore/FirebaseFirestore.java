package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Replacement for Cloud Firestore, a server that is not reached here. Documents are read from a
 * JSON file, {collection: {documentId: {field: value}}}, whose path is the system property
 * "firestore.data" (stubs/firestore.json by default), each time a document is fetched.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    JSONObject readDocuments() throws IOException, JSONException {
        String path = System.getProperty("firestore.data", "stubs/firestore.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }
}
