/*
 * Answers one of two local lookups, chosen by kind. Kind 0 runs a query against the owner's store
 * and turns the result into a view snapshot. Any other kind rebuilds one document's local view: it
 * applies that document's pending overlay mutation to either the cached remote copy or an empty
 * document.
 */
package app.tasks;

import lookup.QueryResult;
import model.DocumentKey;
import model.MutableDocument;
import mutation.FieldMask;
import mutation.Overlay;
import mutation.PatchMutation;
import time.Timestamp;
import view.DocumentView;

import com.google.firebase.firestore.local.LocalDocumentsView;

import java.util.Date;
import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
    public final int kind;
    public final ResultHandler owner;
    public final Object input;

    public CallableTask(ResultHandler owner, Object input, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }
    @Override
    public final Object call() {
        // Kind decides how input is cast, so a mismatched input fails with ClassCastException
        // before any store access.
        switch (this.kind) {
            case 0:
                Query query = (Query)input;
                QueryResult localDocumentsResult = this.owner.store.executeQuery(query, true);
                DocumentView result = new DocumentView(query, localDocumentsResult.keys);
                // A view is seeded with the result's keys, then computes changes from the result's
                // documents and applies them with no target change, yielding its snapshot.
                return result.applyChanges(result.computeChanges(localDocumentsResult.documents, null), null, false).snapshot;
            default:
                DocumentKey key = (DocumentKey)input;
                LocalDocumentsView localDocumentsView = this.owner.store.documentsView;
                Overlay mutatedDocument = localDocumentsView.documentOverlayCache.getOverlay(key);
                MutableDocument document;
                // A missing overlay or a patch needs the existing fields, so the remote cache copy
                // is the base; any other mutation starts from an empty document for the key.
                if (mutatedDocument == null || mutatedDocument.mutation instanceof PatchMutation) {
                    document = localDocumentsView.remoteDocumentCache.get(key);
                } else {
                    document = MutableDocument.forKey(key);
                }
                if (mutatedDocument != null) {
                    // The mutation is applied with an empty field mask and the current wall-clock
                    // time as its local write time.
                    mutatedDocument.mutation.applyToLocalView(document, FieldMask.EMPTY, new Timestamp(new Date()));
                }
                return document;
        }
    }
}
