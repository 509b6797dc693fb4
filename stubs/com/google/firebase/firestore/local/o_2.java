// Stand-in for Firestore's garbage collector: drops the oldest stored documents over a threshold.
package com.google.firebase.firestore.local;

public final class o_2 {
    public final T_2 a;

    public o_2(T_2 a) {
        this.a = a;
    }

    /** Removes the oldest stored documents that no overlay needs, down to params' threshold. */
    public s_2 collect(u_2 params) {
        long excess = a.db.compileStatement("SELECT COUNT(*) FROM remote_documents").simpleQueryForLong() - params.maxDocuments;
        if (excess <= 0) {
            return new s_2(false, 0);
        }
        android.database.sqlite.SQLiteStatement delete = a.db.compileStatement("DELETE FROM remote_documents WHERE path IN (SELECT path FROM remote_documents"
                + " WHERE path NOT IN (SELECT path FROM document_overlays) ORDER BY version LIMIT ?)");
        delete.bindLong(1, excess);
        return new s_2(true, delete.executeUpdateDelete());
    }
}
