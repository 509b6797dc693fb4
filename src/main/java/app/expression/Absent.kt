/*
 * Holds a Kotlin null rather than a null Value as Result.NULL does, and isFailure stays false.
 */
package app.expression

/** The result of reading a field that is not there: no value. */
object Absent : Result(null) {
    override fun toString() = "Absent"
}
