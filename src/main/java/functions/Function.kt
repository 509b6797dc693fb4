/*
 * A single-operator interface, so nodes are called like functions: node(context).
 */
package functions

/** A node of an expression tree: evaluates against its input (an EvaluationContext) to a Result. */
interface Function {
    operator fun invoke(input: Any): Any
}
