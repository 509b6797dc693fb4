// Stand-in for the request context proto message: four fields, encoded in a plain byte form of its own.
package androidx.health.platform.client.proto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class d1 extends a_2 {
    public final String callingPackage;
    public final int callerUid;
    public final String tag;
    public final boolean enabled;

    d1(String callingPackage, int callerUid, String tag, boolean enabled) {
        this.callingPackage = callingPackage;
        this.callerUid = callerUid;
        this.tag = tag;
        this.enabled = enabled;
    }

    public static Builder k() {
        return new Builder();
    }

    /** Reads a message back from the bytes toByteArray gave. */
    public static d1 parseFrom(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            String callingPackage = in.readUTF();
            int callerUid = in.readInt();
            String tag = in.readBoolean() ? in.readUTF() : null;
            return new d1(callingPackage, callerUid, tag, in.readBoolean());
        } catch (IOException e) {
            throw new IllegalArgumentException("Malformed request context", e);
        }
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF(callingPackage);
            out.writeInt(callerUid);
            out.writeBoolean(tag != null);
            if (tag != null) out.writeUTF(tag);
            out.writeBoolean(enabled);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static final class Builder {
        private String callingPackage = "";
        private int callerUid;
        private String tag;
        private boolean enabled;

        public Builder j(String value) {
            callingPackage = value;
            return this;
        }

        public Builder l(int value) {
            callerUid = value;
            return this;
        }

        public Builder k(String value) {
            tag = value;
            return this;
        }

        public Builder m(boolean value) {
            enabled = value;
            return this;
        }

        public d1 build() {
            return new d1(callingPackage, callerUid, tag, enabled);
        }
    }
}
