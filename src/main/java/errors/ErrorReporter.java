/*
 * Formats an error as firebase_firestore, a slash, a code, a colon and the exception's message,
 * then passes a new exception, with the original as its cause, to the result's c.
 */
package errors;

import com.google.firebase.firestore.H_2;

import io.flutter.plugins.firebase.auth.r_2;

/** Hands an error to a plugin result, its Firestore code (or "unknown") leading the message. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void sendError(r_2 result, Exception e) {
        // The enum constant name is lowercased; a constant named ABORTED gives aborted.
        String code = e instanceof H_2 ? ((H_2) e).a_3.name().toLowerCase() : "unknown";
        result.c(new Exception("firebase_firestore/" + code + ": " + e.getMessage(), e));
    }
}
