/*
 * Has a single abstract method, so a lambda can receive the completer and return the label.
 */
package concurrent;

import futures.Completer;

/** Hands a future's completer to whoever finishes it; returns a label for the future. */
public interface FutureResolver<T> {
    Object attachCompleter(Completer<T> completer);
}
