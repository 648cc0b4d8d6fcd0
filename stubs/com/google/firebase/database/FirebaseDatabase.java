// Stands in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database SDK, a
// server not rebuilt here): a read-only local store, the JSON file firebase-database.json on the
// class path (kept in stubs/).
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private JSONObject root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The node at a path of keys split by "/", or null where there is none. */
    synchronized Object read(String path) throws Exception {
        if (root == null) {
            root = new JSONObject(load());
        }
        Object node = root;
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return node;
    }

    private static String load() throws IOException {
        InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("firebase-database.json");
        if (in == null) {
            throw new IOException("firebase-database.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
