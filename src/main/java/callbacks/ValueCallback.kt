/*
 * A fun interface, so a lambda can be passed wherever this callback is expected.
 */
package callbacks

/** Receives values one at a time. */
fun interface ValueCallback<T> {
  fun accept(value: T)
}
