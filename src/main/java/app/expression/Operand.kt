/*
 * Builds the leaves of an expression tree: a constant is wrapped as a Value once when built, while
 * a field is looked up by name in the context on every call.
 */
package app.expression

import functions.Function
import model.EvaluationContext
import model.Value

/** A leaf of an expression: a constant value, or the context's field of that name (Tracer, or Absent when missing). */
class Operand private constructor(private val constant: Value?, private val field: String?) : Function {
    /**
     * Only field operands cast the input, so a constant ignores it; for a field operand, an input
     * that is not an EvaluationContext throws ClassCastException.
     */
    override fun invoke(input: Any): Any =
        if (field == null) Result(constant)
        else (input as EvaluationContext).fields[field]?.let(::Tracer) ?: Absent

    companion object {
        @JvmStatic fun constant(x: Any?) = Operand(Value.of(x), null)
        @JvmStatic fun field(name: String) = Operand(null, name)
    }
}
