/*
 * Serves as one of five roles, depending on the constructor, and records which one in type. It can
 * pair a host with a channel and register itself as the channel's handler, pair a stream with an
 * updater, hold a synchronized map of tagged LifecycleCallbacks whose state tracks creation, hold
 * a parsed HTTP status line, or reschedule an upload as a CriticalSection. Each method casts host,
 * extra and state to the types its role expects, so calling a method meant for another role fails
 * with a ClassCastException. parseStatusLine and toString form a round trip for the status-line
 * role.
 */
package app.runner;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import channel.Channel;

import collection.ArrayMap;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.common.zzg;

import engine.Host;

import io.grpc.okhttp.internal.Protocol;

import rpc.TaskRunnable;

import scheduling.Uploader;

import strings.Strings;

import sync.CriticalSection;

import transport.TransportContext;

import java.net.ProtocolException;
import java.util.Collections;
import java.util.Map;

public final class LifecycleFragmentHelper implements CriticalSection {

    /**
     * Records which constructor built the object; only toString reads it, and uses the status-line
     * form for 3.
     */
    public final int type;

    /**
     * Role-dependent: host, updater, callback map, protocol, uploader, or an Activity for the
     * content-sensitivity methods.
     */
    public Object host;

    public Object extra;

    /**
     * Role-dependent integer: creation state for the callback map, status code, attempt count, or
     * a view ID for the content-sensitivity methods.
     */
    public int state;

    /**
     * type is always 1 here, and the int argument is stored in state; the channel gets this object
     * as its handler.
     */
    public LifecycleFragmentHelper(int type, Host host, Channel extra) {
        this.type = 1;
        this.host = host;
        this.state = type;
        this.extra = extra;
        extra.handler = this;
    }

    public LifecycleFragmentHelper(AbstractStream stream, NextRequestUpdater updater) {
        this.type = 0;
        this.extra = stream;
        this.state = 0;
        this.host = updater;
    }

    /**
     * Starts with an empty synchronized callback map and state 0, meaning dispatchCreate has not
     * yet run.
     */
    public LifecycleFragmentHelper() {
        this.type = 2;
        this.host = Collections.synchronizedMap(new ArrayMap(0));
        this.state = 0;
    }

    public LifecycleFragmentHelper(Protocol protocol, int code, String message) {
        this.type = 3;
        this.host = protocol;
        this.state = code;
        this.extra = message;
    }

    public LifecycleFragmentHelper(Uploader uploader, TransportContext transportContext, int attempt) {
        this.type = 4;
        this.host = uploader;
        this.extra = transportContext;
        this.state = attempt;
    }

    /**
     * Example: "HTTP/1.1 200 OK" reads minor version 1 from index 7, code 200 from indices 9–11,
     * and message "OK" after the space at index 12; "ICY 200 OK" maps to HTTP_1_0 with the code
     * starting at index 4.
     */
    public static LifecycleFragmentHelper parseStatusLine(String statusLine) throws ProtocolException {
        Protocol protocol;
        int codeStart;

        if (statusLine.startsWith("HTTP/1.")) {
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            // Index 7 holds the minor version digit; only 0 and 1 are accepted.
            int httpMinorVersion = statusLine.charAt(7) - '0';
            if (httpMinorVersion == 0) {
                protocol = Protocol.HTTP_1_0;
            } else if (httpMinorVersion == 1) {
                protocol = Protocol.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            codeStart = 9;
        } else if (statusLine.startsWith("ICY ")) {
            protocol = Protocol.HTTP_1_0;
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }

        // Exactly three characters after codeStart are needed for the code; they must parse as an
        // integer.
        if (statusLine.length() < codeStart + 3) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }

        int code;
        try {
            code = Integer.parseInt(statusLine.substring(codeStart, codeStart + 3));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }

        // A line that ends right after the code gets an empty message; otherwise a space must
        // separate the code from the message.
        String message = "";
        if (statusLine.length() > codeStart + 3) {
            if (statusLine.charAt(codeStart + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            message = statusLine.substring(codeStart + 4);
        }

        return new LifecycleFragmentHelper(protocol, code, message);
    }

    @Override
    public Object execute() {
        // Reschedules the context with the stored attempt count plus one, so state 2 schedules
        // attempt 3.
        Uploader uploader = (Uploader) host;
        TransportContext transportContext = (TransportContext) extra;
        int pendingCount = state;

        uploader.workScheduler.schedule(transportContext, pendingCount + 1, false);

        return null;
    }

    public int getContentSensitivity() {
        int i = state;
        // Below VANILLA_ICE_CREAM no view lookup happens and 2 is returned directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View view = ((Activity) host).findViewById(i);
            if (view == null) {
                throw new IllegalArgumentException(Strings.concat(i, "FlutterView with ID ", "not found"));
            }
            return view.getContentSensitivity();
        }
        return 2;
    }

    public void setContentSensitivity(int sensitivity) {
        int i = state;
        // Callers must check support first; below VANILLA_ICE_CREAM this throws before any lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            throw new IllegalStateException(
                    "isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
        }
        View view = ((Activity) host).findViewById(i);
        if (view == null) {
            throw new IllegalArgumentException(Strings.concat(i, "FlutterView with ID ", "not found"));
        }
        // An unchanged sensitivity returns early and skips the invalidate.
        if (view.getContentSensitivity() == sensitivity) {
            return;
        }
        view.setContentSensitivity(sensitivity);
        view.invalidate();
    }

    /**
     * Tags must be unique, and a duplicate throws before the map changes. If dispatchCreate has
     * already run (state above 0), a TaskRunnable carrying this helper, the callback and the tag
     * is posted to the main looper.
     */
    public void addCallback(String str, LifecycleCallback callback) {
        Map<String, LifecycleCallback> map = (Map<String, LifecycleCallback>) host;
        if (map.containsKey(str)) {
            // Initial capacity is the tag length plus the 59 characters of fixed text.
            StringBuilder sb = new StringBuilder(str.length() + 59);
            sb.append("LifecycleCallback with tag ");
            sb.append(str);
            sb.append(" already added to this fragment.");
            throw new IllegalArgumentException(sb.toString());
        }
        map.put(str, callback);
        if (state > 0) {
            final Looper mainLooper = Looper.getMainLooper();
            zzg msgHandler = new zzg(mainLooper);
            msgHandler.post(new TaskRunnable(this, callback, str, 6));
        }
    }

    public void dispatchCreate(Bundle bundle) {
        // State becomes 1 and the bundle is kept before callbacks are notified, so callbacks added
        // later take the state > 0 path in addCallback.
        state = 1;
        extra = bundle;
        for (Map.Entry<String, LifecycleCallback> entry : ((Map<String, LifecycleCallback>) host).entrySet()) {
            // Each callback gets only the sub-bundle stored under its own tag, or null when there
            // is no saved bundle.
            final Bundle savedInstanceState = (bundle != null) ? bundle.getBundle(entry.getKey()) : null;
            LifecycleCallback callback = (LifecycleCallback) entry.getValue();
            callback.onCreate(savedInstanceState);
        }
    }

    public void dispatchSaveInstanceState(Bundle bundle) {
        // A null bundle saves nothing; otherwise each callback writes into a fresh bundle stored
        // under its tag, which is the layout dispatchCreate reads back.
        if (bundle != null) {
            for (Map.Entry<String, LifecycleCallback> entry : ((Map<String, LifecycleCallback>) host).entrySet()) {
                Bundle bundle2 = new Bundle();
                ((LifecycleCallback) entry.getValue()).onSaveInstanceState(bundle2);
                bundle.putBundle(entry.getKey(), bundle2);
            }
        }
    }

    @Override
    public String toString() {
        switch (type) {
            // Rebuilds the line; any protocol other than HTTP_1_0 prints as HTTP/1.1, so an ICY
            // line prints as HTTP/1.0. A parsed line with no message still ends in a space,
            // because its message is the empty string rather than null.
            case 3 : {
                Protocol protocol = (Protocol) host;
                int code = state;
                String s1 = (String) extra;

                StringBuilder result = new StringBuilder();
                result.append(
                        protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
                result.append(' ');
                result.append(code);
                if (s1 != null) {
                    result.append(' ');
                    result.append(s1);
                }
                return result.toString();
            }
            default: {
                return super.toString();
            }
        }

    }
}
