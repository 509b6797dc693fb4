/*
 * Loads data through a suspending read function and records the outcome in StateCache, as
 * DataState on success or ReadFailure on an ordinary exception, optionally serialized by a Mutex
 * so that concurrent reloads do not interleave.
 */
package datastore

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A store whose [stateCache] holds what [read] last gave, or its failure. */
class StoreImpl<T>(private val read: suspend () -> T) {
  @JvmField
  val stateCache = StateCache()
  private val lock = Mutex()

  /** Reads the data again into [stateCache], holding the store's lock when [requireLock]. */
  suspend fun readAndUpdate(requireLock: Boolean) {
    // Without the lock, two concurrent reloads can finish in either order, and the last one to
    // finish sets the cache.
    if (requireLock) lock.withLock { load() } else load()
  }

  private suspend fun load() {
    val state = try {
      DataState(read())
    } catch (e: CancellationException) {
      // Cancellation is rethrown rather than cached as a failure, so the coroutine still stops.
      throw e
    } catch (e: Exception) {
      ReadFailure(e)
    }
    // Only reached when read returned or failed with an ordinary exception.
    stateCache.update(state)
  }
}
