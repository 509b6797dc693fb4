/*
 * Opens the SQLite file measurement.db at schema version 1 through an SQLiteOpenHelper, which
 * creates the raw_events and trigger_uris tables the first time the file is opened. As an upload
 * controller part, it adds to the controller's requiredCount when built. clearStaleRecords needs
 * the worker thread and a prior initialize, and checks them in that order.
 */
package measurement;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

/** The measurement database with the raw_events and trigger_uris tables. */
public final class MeasurementStore extends RuntimeComponent {
    static final String NAME = "measurement.db";
    private final SQLiteOpenHelper helper;

    public MeasurementStore(UploadController controller) {
        super(controller);
        helper = new SQLiteOpenHelper(runtime.context, NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_events (elapsed_time INTEGER)");
                db.execSQL("CREATE TABLE trigger_uris (timestamp_millis INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    /** True once the database file exists. */
    public boolean isReady() {
        return runtime.context.getDatabasePath(NAME).exists();
    }

    /** Deletes raw events stamped ahead of the current uptime: they come from before a reboot. */
    public void clearStaleRecords() {
        verifyWorkerThread();
        verifyInitialized();
        // The comparison is strict: with uptime now 20000, a row stamped 3600000 is deleted, while
        // rows at 15000 or 20000 stay.
        getWritableDatabase().delete("raw_events", "elapsed_time > ?",
                new String[]{String.valueOf(SystemClock.elapsedRealtime())});
    }
}
