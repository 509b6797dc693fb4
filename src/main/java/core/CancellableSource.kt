/*
 * cancel interrupts running work through Future.cancel(true) but does not set stopped; the two are
 * independent.
 */
package core

import java.util.concurrent.Future

/** A source whose work can be cancelled; [stopped] marks it as no longer feeding anything. */
class CancellableSource(private val work: Future<*>) {
    @Volatile
    @JvmField
    var stopped = false

    fun cancel() {
        work.cancel(true)
    }
}
