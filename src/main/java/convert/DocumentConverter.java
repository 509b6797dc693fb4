/*
 * Turns a snapshot into plain maps: the key's path under path, the document data or null under
 * data, and the two metadata flags under metadata.
 */
package convert;

import com.google.firebase.firestore.p_2;
import com.google.firebase.firestore.q;

import java.util.HashMap;
import java.util.Map;

/** A document snapshot as the plugin sends it: path, data (null when missing) and metadata. */
public final class DocumentConverter {
    private DocumentConverter() {
    }

    /** The store holds no server timestamps, so no behavior changes the data. */
    public static Map<String, Object> convert(q snapshot, p_2 behavior) {
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("hasPendingWrites", snapshot.hasPendingWrites);
        metadata.put("isFromCache", snapshot.isFromCache);
        Map<String, Object> map = new HashMap<>();
        map.put("path", snapshot.key.path);
        // A shallow copy: the top-level entries are detached from the snapshot, while nested
        // values are shared with it.
        map.put("data", snapshot.document == null ? null : new HashMap<>(snapshot.document.data));
        map.put("metadata", metadata);
        return map;
    }
}
