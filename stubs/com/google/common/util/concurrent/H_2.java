// Stand-in for Guava's sequencer task state: an atomic run state that starts NOT_RUN.
package com.google.common.util.concurrent;

import java.util.concurrent.atomic.AtomicReference;

public final class H_2 extends AtomicReference<G_2> {
    public H_2() {
        super(G_2.NOT_RUN);
    }
}
