/*
 * The observers are held in a copy-on-write list, so cancelObservers iterates a snapshot.
 * cancel(false) does not interrupt running observers, and the cancelled flag is left unchanged.
 */
package core

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future

/** A task that can be cancelled together with the futures observing it. */
class CancellableTask {
    @Volatile
    @JvmField
    var cancelled = false

    @JvmField
    val observers = CopyOnWriteArrayList<Future<*>>()

    fun cancelObservers() {
        for (observer in observers) {
            observer.cancel(false)
        }
        observers.clear()
    }
}
