/*
 * Runs one of four jobs, chosen by kind, using up to five untyped arguments that each branch casts
 * in its own order. Kind 0 waits for a source result and hands it to a result handler. Kind 1
 * links an output future to its input when the input settles. Kind 2 reads a document inside a
 * transaction found by ID and reports the result or an error through a callback object. Other
 * kinds handle a recoverable sign-in error, either reporting it or launching the recovery
 * activity.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import convert.DocumentConverter;
import errors.ErrorReporter;
import runner.IntegerValue;
import sources.SourceResult;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.G_2;
import com.google.common.util.concurrent.H_2;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.e0_2;
import com.google.firebase.firestore.p0_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public TaskRunnable(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, int kind) {
        this.kind = kind;
        this.firstArg = arg1;
        this.secondArg = arg2;
        this.thirdArg = arg3;
        this.fourthArg = arg4;
        this.fifthArg = arg5;
    }
    @Override
    public final void run() {
        // Each branch reads the same five fields under different types, so the constructor's
        // argument order must match the kind passed.
        switch(this.kind) {
            case 0:
                ResultHandler handler = (ResultHandler)firstArg;
                TaskCompletionSource result = (TaskCompletionSource) secondArg;
                Context context = (Context) thirdArg;
                RequestOptions options = (RequestOptions) fourthArg;
                IntegerValue sequenceNumber = (IntegerValue)fifthArg;
                try {
                    // Tasks.await blocks the running thread until the task finishes and may not be
                    // called on the main thread. Interruption or task failure surfaces as a
                    // RuntimeException.
                    handler.handleResult(context, (SourceResult)Tasks.await(result.getTask()), options, sequenceNumber);
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
                return;
            case 1:
                e0_2 outputFuture = (e0_2)firstArg;
                SettableFuture listenable = (SettableFuture)secondArg;
                ListenableFuture previousFuture = (ListenableFuture) thirdArg;
                ListenableFuture inputFuture = (ListenableFuture) fourthArg;
                AtomicReference atomicHelper = (H_2)fifthArg;
                // Once the output is already done, the settable future just follows
                // previousFuture, and the cancellation check below is skipped.
                if (outputFuture.isDone()) {
                    listenable.setFuture(previousFuture);
                    return;
                }
                if (inputFuture.isCancelled()) {
                    // The compare-and-set only succeeds while the state is still NOT_RUN, so a
                    // cancelled input cancels the output at most once. cancel(false) does not
                    // interrupt running work.
                    if (atomicHelper.compareAndSet(G_2.NOT_RUN, G_2.CANCELLED)) {
                        outputFuture.cancel(false);
                    }
                }
                return;
            case 2:
                io.flutter.plugins.firebase.firestore.h_2 firestoreManager = (io.flutter.plugins.firebase.firestore.h_2)firstArg;
                io.flutter.plugins.firebase.firestore.s_2 db = (io.flutter.plugins.firebase.firestore.s_2)secondArg;
                String documentPath = (String)thirdArg;
                String transactionId = (String)fourthArg;
                io.flutter.plugins.firebase.auth.r_2 executor = (io.flutter.plugins.firebase.auth.r_2)fifthArg;
                try {
                    // The reference is built inside the try block, so a bad path is reported
                    // through the catch below like any other failure.
                    com.google.firebase.firestore.o_2 ref = io.flutter.plugins.firebase.firestore.h_2.a(db).d(documentPath);
                    // A transaction ID with no registered handler is reported through executor.c
                    // rather than thrown.
                    p0_2 transactionHandler = (p0_2) firestoreManager.d.get(transactionId);
                    if (transactionHandler == null) {
                        executor.c(new Exception("Transaction.getDocument(): No transaction handler exists for ID: " + transactionId));
                    } else {
                        // The document read through the transaction handler is converted before it
                        // reaches executor.a; conversion errors also land in the catch.
                        executor.a(DocumentConverter.convert(transactionHandler.a(ref), com.google.firebase.firestore.p_2.NONE));
                    }
                } catch (Exception ex) {
                    // Any exception from resolving, reading or converting is routed to
                    // ErrorReporter, so the callback always receives an outcome.
                    ErrorReporter.sendError(executor, ex);
                }
                return;
            default:
                io.flutter.plugins.googlesignin.c self = (io.flutter.plugins.googlesignin.c) firstArg;
                Boolean show = (Boolean)secondArg;
                io.flutter.plugins.googlesignin.i_2 callback = (io.flutter.plugins.googlesignin.i_2)thirdArg;
                UserRecoverableAuthException exception = (UserRecoverableAuthException)fourthArg;
                // The token string is used only when a recovery intent is launched.
                String accessTokenUnsafe = (String)fifthArg;

                // When show is false or self.e is set, the error is reported right away and no
                // recovery is attempted.
                if (!show || self.e != null) {
                    callback.b(new io.flutter.plugins.googlesignin.e_2("user_recoverable_auth", exception.getLocalizedMessage()));
                } else if (self.b == null) {
                    // A null self.b leaves nothing to start an activity from, so the message gets
                    // a prefix explaining the failure.
                    callback.b(new io.flutter.plugins.googlesignin.e_2("user_recoverable_auth", "Cannot recover auth because app is not in foreground. " + exception.getLocalizedMessage()));
                } else {
                    Intent intent = null;
                    if (exception.a == null) {
                        // Without a recovery intent, log why none is available and report the error.
                        switch (exception.b.ordinal()) {
                            case 0:
                                Log.w("Auth", "Make sure that an intent was provided to class instantiation.");
                                break;
                            case 1:
                                Log.e("Auth", "This shouldn't happen. Gms API throwing this exception should support the recovery Intent.");
                                break;
                            case 2:
                                Log.e("Auth", "this instantiation of UserRecoverableAuthException doesn't support an Intent.");
                                break;
                        }
                        // This runs for every ordinal, including ones with no log line, so the
                        // caller always gets an error when no intent exists.
                        callback.b(new io.flutter.plugins.googlesignin.e_2("user_recoverable_auth", exception.getLocalizedMessage()));
                    } else {
                        // A new Intent is built from the exception's intent; the getTokens call is
                        // recorded before the activity starts.
                        intent = new Intent(exception.a);
                        self.a("getTokens", null, null, null, callback, accessTokenUnsafe);
                        // The outcome returns through the activity's result callback under this
                        // request code, which a result handler must match.
                        self.b.startActivityForResult(intent, 53294);
                    }
                }
        }
    }
}
