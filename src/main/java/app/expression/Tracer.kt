/*
 * A field operand creates one only for a field that is present; a missing field gives Absent
 * instead.
 */
package app.expression

import model.Value

/** A value read from a field of a document or map, marked as such. */
class Tracer(field: Value) : Result(field) {
    override fun toString() = "Tracer(${value()})"
}
