/*
 * Extends CancellationException so an abort travels like a cancellation; owner is transient, so
 * serialization leaves it out.
 */
package flow.internal

import kotlinx.coroutines.CancellationException

/** Thrown by a collector that needs no more values; [owner] is that collector. */
class AbortFlowException(@JvmField @Transient val owner: Any) :
  CancellationException("Flow was aborted, no more elements needed") {
  /** Rethrows this unless it was thrown by [owner]. */
  fun checkOwnership(owner: Any) {
    // Compares references, so a different collector rethrows even when it is equal.
    if (this.owner !== owner) throw this
  }
}
