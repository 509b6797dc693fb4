/*
 * Matches only found documents whose key's collection path equals path exactly, so a missing
 * document or one in a deeper collection never matches.
 */
package app.tasks;

import model.MutableDocument;

/** Selects the existing documents directly in one collection. */
public final class Query {
    public final String path;

    public Query(String path) {
        this.path = path;
    }

    public boolean matches(MutableDocument doc) {
        return doc.isFoundDocument() && doc.key.collectionPath().equals(path);
    }
}
