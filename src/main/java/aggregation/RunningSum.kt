/*
 * A mutable pair from which an average is sum over count; both start at zero.
 */
package aggregation

/** A count of values and their sum. */
class RunningSum {
  @JvmField var count = 0L
  @JvmField var sum = 0.0
}
