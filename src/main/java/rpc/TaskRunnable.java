/*
 * Calls a lifecycle callback's onCreate with the state saved under its tag. It reads the helper's
 * extra field as the saved Bundle.
 */
package rpc;

import android.os.Bundle;

import app.runner.LifecycleFragmentHelper;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/** Kind 6: delivers onCreate to a callback added after the helper's dispatchCreate. */
public final class TaskRunnable implements Runnable {
    public final LifecycleFragmentHelper helper;
    public final LifecycleCallback callback;
    public final String tag;

    public TaskRunnable(LifecycleFragmentHelper helper, LifecycleCallback callback, String tag, int kind) {
        this.helper = helper;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void run() {
        // The saved sub-bundle under the callback's tag, as dispatchCreate hands it.
        Bundle saved = (Bundle) helper.extra;
        // A null extra, or no bundle stored under the tag, passes null to onCreate.
        callback.onCreate(saved != null ? saved.getBundle(tag) : null);
    }
}
