/*
 * Passed to WorkQueue.schedule along with each delayed task.
 */
package scheduling;

/** Names what a delayed task on a WorkQueue is for. */
public enum TimerKind {
    HEALTH_CHECK_TIMEOUT,
    INDEX_BACKFILL,
    GARBAGE_COLLECTION
}
