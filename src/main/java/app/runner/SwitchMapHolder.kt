/*
 * Picks its work by kind; any kind other than 1 does nothing when run.
 */
package app.runner

/** A task for a stream's queue picked by kind; kind 1 is the health check, which marks a still open stream Healthy. */
class SwitchMapHolder(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            val stream = target as AbstractStream
            // Only an Open stream is promoted, so a check that fires after close has moved the
            // state away from Open changes nothing.
            if (stream.state == StreamState.Open) {
                stream.state = StreamState.Healthy
            }
        }
    }
}
