// Stand-in for Guava's sequenced output future: a future that completes once, or is cancelled.
package com.google.common.util.concurrent;

public final class e0_2<V> extends AbstractFuture<V> {
}
