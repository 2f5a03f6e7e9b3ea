package com.google.firebase.firestore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Part of the Firestore replacement (see FirebaseFirestore): the fields of one document, or none
 * when it does not exist, in which case every getter returns null.
 */
public class DocumentSnapshot {
    private final JSONObject mFields;

    DocumentSnapshot(JSONObject fields) {
        mFields = fields;
    }

    public boolean exists() {
        return mFields != null;
    }

    public Map<String, Object> getData() {
        if (mFields == null) return null;
        Map<String, Object> data = new HashMap<>();
        for (Iterator<String> keys = mFields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, mFields.opt(key));
        }
        return data;
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    private Object get(String field) {
        return mFields == null || mFields.isNull(field) ? null : mFields.opt(field);
    }
}
