// Stand-in for the request context proto message: four fields, encoded in a plain byte form of its own.
package androidx.health.platform.client.proto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RequestContext extends GeneratedMessageLite {
    public final String callingPackage;
    public final int callerUid;
    public final String tag;
    public final boolean enabled;

    RequestContext(String callingPackage, int callerUid, String tag, boolean enabled) {
        this.callingPackage = callingPackage;
        this.callerUid = callerUid;
        this.tag = tag;
        this.enabled = enabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Reads a message back from the bytes toByteArray gave. */
    public static RequestContext parseFrom(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            String callingPackage = in.readUTF();
            int callerUid = in.readInt();
            String tag = in.readBoolean() ? in.readUTF() : null;
            return new RequestContext(callingPackage, callerUid, tag, in.readBoolean());
        } catch (IOException e) {
            // Gives unchecked IllegalArgumentException; protobuf's parseFrom throws checked
            // InvalidProtocolBufferException.
            throw new IllegalArgumentException("Malformed request context", e);
        }
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // DataOutputStream's format, not the protobuf wire format.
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

        public Builder setCallingPackage(String value) {
            callingPackage = value;
            return this;
        }

        public Builder setCallerUid(int value) {
            callerUid = value;
            return this;
        }

        public Builder setTag(String value) {
            // Keeps null; protobuf lite setters throw NullPointerException for null.
            tag = value;
            return this;
        }

        public Builder setEnabled(boolean value) {
            enabled = value;
            return this;
        }

        public RequestContext build() {
            return new RequestContext(callingPackage, callerUid, tag, enabled);
        }
    }
}
