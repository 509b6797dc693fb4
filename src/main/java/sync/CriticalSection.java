/*
 * One method with an untyped result, so callers cast the value and can pass a lambda.
 */
package sync;

/** Work that runs while a guard is held; its value is handed back to the caller. */
public interface CriticalSection {
    Object execute();
}
