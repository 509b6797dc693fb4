// Stand-in for Firestore's schema migrations: the database a data migration runs on.
package com.google.firebase.firestore.local;

public final class DataMigration {
    public final SQLitePersistence db;

    public DataMigration(SQLitePersistence db) {
        this.db = db;
    }
}
