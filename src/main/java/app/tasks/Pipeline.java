/*
 * Carries three untyped slots whose meaning depends on use. entries and add treat them as a
 * SQLitePersistence and a UserKey and work on the mutation_queues table. Each batch is one row
 * keyed by the user's uid, holding a JSON array of encoded mutations, and rows are read back in
 * batch_id order.
 */
package app.tasks;

import android.database.Cursor;

import auth.UserKey;
import com.google.firebase.firestore.local.SQLitePersistence;
import mutations.MutationGroup;
import mutation.Mutation;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A step's input, the operation on it and the queue it continues on. A user's mutation queue is
 * one too: the database as input, the user as operation, the index manager as queue.
 */
public final class Pipeline {
    public final Object input;
    public final Object operation;
    public final Object queue;

    public Pipeline(Object input, Object operation, Object queue) {
        this.input = input;
        this.operation = operation;
        this.queue = queue;
    }

    /** The user's mutation batches, oldest first. */
    public ArrayList<MutationGroup> entries() {
        ArrayList<MutationGroup> batches = new ArrayList<>();
        // Filtering by uid leaves out other users' rows. The try-with-resources closes the cursor
        // even when parsing or decoding throws.
        try (Cursor c = ((SQLitePersistence) input).db.rawQuery("SELECT batch_id, mutations FROM mutation_queues WHERE uid = ? ORDER BY batch_id",
                new String[] {((UserKey) operation).uid})) {
            while (c.moveToNext()) {
                // Column 1 holds the JSON text that add wrote; parsing it gives back the array of
                // encoded mutations.
                JSONArray json = (JSONArray) SQLitePersistence.parse(c.getString(1));
                List<Mutation> mutations = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    mutations.add(SQLitePersistence.decode(json.optJSONObject(i)));
                }
                // Column 0 is the batch_id, read as an int and paired with the mutations in their
                // stored order.
                batches.add(new MutationGroup(c.getInt(0), mutations));
            }
        }
        return batches;
    }

    /** Adds a batch of the user's mutations. */
    public void add(Mutation... mutations) {
        // All the mutations of one call go into a single row, so they stay one batch; a call with
        // no mutations still inserts an empty array.
        JSONArray json = new JSONArray();
        for (Mutation m : mutations) {
            json.put(SQLitePersistence.encode(m));
        }
        ((SQLitePersistence) input).execute("INSERT INTO mutation_queues (uid, mutations) VALUES (?, ?)", ((UserKey) operation).uid, json.toString());
    }
}
