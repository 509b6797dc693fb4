// Stand-in for a settable future under an obfuscated Guava name, built on Guava's AbstractFuture.
package com.google.common.util.concurrent;

public final class b0_2<V> extends AbstractFuture<V> {
    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    @Override
    public boolean setFuture(ListenableFuture<? extends V> future) {
        return super.setFuture(future);
    }
}
