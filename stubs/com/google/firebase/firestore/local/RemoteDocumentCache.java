// Stand-in for Firestore's remote document cache: the stored documents, in table remote_documents.
package com.google.firebase.firestore.local;

import android.database.Cursor;

import model.DocumentKey;
import model.MutableDocument;
import model.VersionStamp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RemoteDocumentCache {
    private final SQLitePersistence persistence;

    RemoteDocumentCache(SQLitePersistence persistence) {
        this.persistence = persistence;
    }

    /** Stores doc; a known-missing one with null contents. */
    public void add(MutableDocument doc) {
        // Stores contents as JSON text, or null for a missing document, where Firestore stores an
        // encoded protocol buffer with the document's read time.
        persistence.execute("INSERT OR REPLACE INTO remote_documents (path, version, contents) VALUES (?, ?, ?)",
                doc.key.path, doc.version.micros, doc.isFoundDocument() ? new JSONObject(doc.data).toString() : null);
    }

    /** The stored document, or a not-yet-known one for the key. */
    public MutableDocument get(DocumentKey key) {
        List<MutableDocument> found = read("path = ?", key.path);
        return found.isEmpty() ? MutableDocument.forKey(key) : found.get(0);
    }

    public Map<DocumentKey, MutableDocument> getAll(Collection<?> keys) {
        Map<DocumentKey, MutableDocument> docs = new HashMap<>();
        for (Object key : keys) {
            docs.put((DocumentKey) key, get((DocumentKey) key));
        }
        return docs;
    }

    /** The stored documents directly in the collection at path. */
    public List<MutableDocument> collection(String path) {
        List<MutableDocument> docs = new ArrayList<>();
        for (MutableDocument doc : read("substr(path, 1, ?) = ?", String.valueOf(path.length() + 1), path + "/")) {
            if (doc.key.collectionPath().equals(path)) {
                docs.add(doc);
            }
        }
        return docs;
    }

    private List<MutableDocument> read(String where, String... args) {
        List<MutableDocument> docs = new ArrayList<>();
        try (Cursor c = persistence.db.rawQuery("SELECT path, version, contents FROM remote_documents WHERE " + where, args)) {
            while (c.moveToNext()) {
                MutableDocument doc = MutableDocument.forKey(DocumentKey.fromPath(c.getString(0)));
                VersionStamp version = new VersionStamp(c.getLong(1));
                if (c.isNull(2)) {
                    doc.convertToNoDocument(version);
                } else {
                    doc.convertToFound(version, SQLitePersistence.fields((JSONObject) SQLitePersistence.parse(c.getString(2))));
                }
                docs.add(doc);
            }
        }
        return docs;
    }
}
