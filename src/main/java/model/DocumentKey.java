/*
 * Wraps a validated slash-separated path; equality, hash and order all come from the path string
 * alone.
 */
package model;

/** A document's path: collection and document id segments in pairs; keys order by path. */
public final class DocumentKey implements Comparable<DocumentKey> {
    public final String path;

    private DocumentKey(String path) {
        this.path = path;
    }

    /** Throws IllegalArgumentException unless path has an even number of non-empty segments. */
    public static DocumentKey fromPath(String path) {
        // The -1 limit keeps trailing empty segments: "users/u1" passes, while "users",
        // "users/u1/" and the empty string all throw.
        String[] segments = path.split("/", -1);
        if (segments.length % 2 != 0 || java.util.Arrays.asList(segments).contains("")) {
            throw new IllegalArgumentException("Invalid document path: " + path);
        }
        return new DocumentKey(path);
    }

    public String collectionPath() {
        // "rooms/r1/messages/m1" gives "rooms/r1/messages".
        return path.substring(0, path.lastIndexOf('/'));
    }

    @Override
    public int compareTo(DocumentKey other) {
        // This is plain UTF-16 order, where '/' sorts below digits and letters, so "a/b/c/d" comes
        // before "a/bz".
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentKey && ((DocumentKey) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
