/*
 * Lets a listener call be posted as a Runnable; the code is fixed when the task is built.
 */
package app.runner

import session.Session

/** Hands a callback code to its session's listener. */
class CallbackTask(private val session: Session, private val code: Int) : Runnable {
    override fun run() = session.listener.accept(code)
}
