package flow.builders

/** Runs [action] on [collector]; a failure other than [cause] is added to [cause] as suppressed. */
suspend fun <T> invokeSafely(
  collector: FlowCollector<T>,
  action: suspend FlowCollector<T>.(Throwable?) -> Unit,
  cause: Throwable?,
) {
  try {
    collector.action(cause)
  } catch (e: Throwable) {
    if (cause !== null && cause !== e) cause.addSuppressed(e)
    throw e
  }
}
