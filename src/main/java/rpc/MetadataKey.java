/*
 * Holds a header name. equals isn't overridden, so map keys match by identity.
 */
package rpc;

/** The name of a header sent with a stream. */
public final class MetadataKey {
    public final String name;

    public MetadataKey(String name) {
        this.name = name;
    }
}
