/*
 * Each tick counts itself, then posts a DispatchRunnable built from this ticker and 23 on the
 * session's handler, delayed by the milliseconds NextRequestUpdater computes.
 */
package sessions

import app.dispatch.DispatchRunnable
import app.runner.NextRequestUpdater
import session.Session

/** Ticks its session, then posts the next tick on the session's dispatcher after its backoff delay. */
class SessionTicker(private val session: Session) {
    private val backoff = NextRequestUpdater(session)
    var ticks = 0

    fun tick() {
        ticks++
        session.dispatcher.postDelayed(DispatchRunnable(this, 23), backoff.computeBackoffDelay().toLong())
    }
}
