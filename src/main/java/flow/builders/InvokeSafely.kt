/*
 * Runs completion actions on a collector while keeping the original failure attached.
 */
package flow.builders

/** Runs [action] on [collector]; [cause] is added as suppressed to a failure other than it. */
suspend fun <T> invokeSafely(
  collector: FlowCollector<T>,
  action: suspend FlowCollector<T>.(Throwable?) -> Unit,
  cause: Throwable?,
) {
  try {
    collector.action(cause)
  } catch (e: Throwable) {
    // The identity checks stop a cause being suppressed into itself, which addSuppressed rejects.
    if (cause !== null && cause !== e) e.addSuppressed(cause)
    throw e
  }
}
