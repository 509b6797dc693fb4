// Stand-in for Firestore's SQLite persistence: the local store's tables in one Android SQLite database.
package com.google.firebase.firestore.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.tasks.Pipeline;
import auth.UserKey;
import model.DocumentKey;
import mutation.FieldMask;
import mutation.Mutation;
import mutation.PatchMutation;
import mutation.SetMutation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class SQLitePersistence {
    public final SQLiteDatabase db;
    /** The stored (remote) documents. */
    public final RemoteDocumentCache remoteDocumentCache;

    public SQLitePersistence(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_documents (path TEXT PRIMARY KEY, version INTEGER, contents TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mutation_queues (uid TEXT, batch_id INTEGER PRIMARY KEY AUTOINCREMENT, mutations TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS document_overlays (uid TEXT, path TEXT, largest_batch_id INTEGER, overlay_mutation TEXT, PRIMARY KEY (uid, path))");
        db.execSQL("CREATE TABLE IF NOT EXISTS data_migrations (migration_name TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS index_entries (path TEXT PRIMARY KEY)");
        remoteDocumentCache = new RemoteDocumentCache(this);
    }

    /** Runs the supplier as one database transaction and returns its result; name only labels it. */
    public <T> T runTransaction(String name, Supplier<T> supplier) {
        db.beginTransaction();
        try {
            T result = supplier.get();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes no bind arguments, unlike Firestore's query builder, which binds them before reading
     * rows.
     */
    public Rows query(String sql) {
        return new Rows(sql);
    }

    public void execute(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    public IndexManager getIndexManager(UserKey user) {
        // The user is ignored, so every user shares index_entries, where Firestore builds its
        // index manager per user.
        return new IndexManager(this);
    }

    /** The user's mutation queue. */
    public Pipeline getMutationQueue(UserKey user, IndexManager indexManager) {
        return new Pipeline(this, user, indexManager);
    }

    /** The user's overlays. */
    public DocumentOverlayCache getDocumentOverlayCache(UserKey user) {
        return new DocumentOverlayCache(this, user.uid);
    }

    /** A query's rows, for a row handler or through a cursor. */
    public final class Rows {
        private final String sql;

        Rows(String sql) {
            this.sql = sql;
        }

        public void forEach(Consumer<Cursor> handler) {
            try (Cursor c = cursor()) {
                while (c.moveToNext()) {
                    handler.accept(c);
                }
            }
        }

        public Cursor cursor() {
            return db.rawQuery(sql, null);
        }
    }

    public static Object parse(String json) {
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A document's top-level fields from JSON (JSON null as null). */
    public static Map<String, Object> fields(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = json.opt(k);
            map.put(k, v == JSONObject.NULL ? null : v);
        }
        return map;
    }

    /**
     * Writes JSON with path, values and an optional mask, where Firestore's serializer writes
     * protocol buffer Write messages.
     */
    public static JSONObject encode(Mutation m) {
        Map<String, Object> json = new HashMap<>();
        json.put("path", m.key.path);
        json.put("values", m.values);
        if (m instanceof PatchMutation) {
            json.put("mask", ((PatchMutation) m).mask.fields);
        }
        return new JSONObject(json);
    }

    public static Mutation decode(JSONObject json) {
        DocumentKey key = DocumentKey.fromPath(json.optString("path"));
        Map<String, Object> values = fields(json.optJSONObject("values"));
        JSONArray mask = json.optJSONArray("mask");
        if (mask == null) {
            return new SetMutation(key, values);
        }
        Set<String> fields = new HashSet<>();
        for (int i = 0; i < mask.length(); i++) {
            fields.add(mask.optString(i));
        }
        return new PatchMutation(key, values, new FieldMask(fields));
    }
}
