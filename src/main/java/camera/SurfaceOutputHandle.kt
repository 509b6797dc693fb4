/*
 * closeCompleter starts null, so nothing can be completed until one is attached.
 */
package camera

import futures.Completer

/** A camera output surface; its close completer finishes the future that waits for its close. */
class SurfaceOutputHandle {
    @JvmField var closeCompleter: Completer<Any?>? = null
}
