// Stand-in for the proto message base class: a message is its encoded bytes, and equal bytes are equal messages.
package androidx.health.platform.client.proto;

import java.util.Arrays;

public abstract class GeneratedMessageLite {
    public abstract byte[] toByteArray();

    @Override
    public boolean equals(Object other) {
        // Protobuf compares fields through its schema, not encoded bytes.
        return other instanceof GeneratedMessageLite && other.getClass() == getClass()
                && Arrays.equals(toByteArray(), ((GeneratedMessageLite) other).toByteArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toByteArray());
    }
}
