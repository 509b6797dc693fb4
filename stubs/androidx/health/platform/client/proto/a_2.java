// Stand-in for the proto message base class: a message is its encoded bytes, and equal bytes are equal messages.
package androidx.health.platform.client.proto;

import java.util.Arrays;

public abstract class a_2 {
    public abstract byte[] toByteArray();

    @Override
    public boolean equals(Object other) {
        return other instanceof a_2 && other.getClass() == getClass()
                && Arrays.equals(toByteArray(), ((a_2) other).toByteArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toByteArray());
    }
}
