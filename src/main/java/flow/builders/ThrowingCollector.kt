/*
 * A collector that throws the stored throwable on every emit and emits nothing.
 */
package flow.builders

/** A collector that fails with [e] at any emission. */
class ThrowingCollector(@JvmField val e: Throwable) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) = throw e
}
