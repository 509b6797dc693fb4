/*
 * Opens the SQLite event database and runs updates inside transactions. recordNextCallTime wraps
 * its update in a NextRequestUpdater and passes it to inTransaction, which commits only when the
 * work returns without throwing.
 */
package persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.runner.NextRequestUpdater;

import transport.TransportContext;

/** The events database; transport_contexts keeps when each backend and priority may be called next. */
public final class EventStore extends SQLiteOpenHelper {
    public EventStore(Context context, String name) {
        // The version is fixed at 1, so onCreate builds the table only for a new database file.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (backend_name TEXT, priority INTEGER, next_request_ms INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /** Runs work on the database in one transaction and returns its result. */
    public Object inTransaction(Function work) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            Object result = work.apply(db);
            // Marking success before endTransaction is what commits. If work throws, this line is
            // skipped and endTransaction rolls everything back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public void recordNextCallTime(TransportContext context, long timeMs) {
        inTransaction(new NextRequestUpdater(timeMs, context));
    }
}
