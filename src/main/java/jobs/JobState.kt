/*
 * Volatile with a private setter: only onFailure writes it, and the latest failure wins.
 */
package jobs

/** The state of a job; it keeps the failure it was told of. */
class JobState {
    @Volatile var failure: Throwable? = null
        private set

    fun onFailure(error: Throwable) {
        failure = error
    }
}
