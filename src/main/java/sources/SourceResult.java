/*
 * Holds one produced value in a final field; null is not rejected.
 */
package sources;

/** What a source produced. */
public final class SourceResult {
    public final Object value;

    public SourceResult(Object value) {
        this.value = value;
    }
}
