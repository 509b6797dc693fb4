/*
 * Starts with no completer; one must be set before the waiting future can be finished through it.
 */
package camera

import futures.Completer

/** A surface still to be provided; its completer finishes the future that waits for it. */
class PendingSurface {
    @JvmField var completer: Completer<Any?>? = null
}
