/*
 * Runnable demo. It builds one EvaluationContext holding an int, a list and a map field, pairs
 * each label with an ArithmeticFunction made from field or constant operands and an operation
 * number, and prints the label next to what invoking that function on the document returns.
 */
package example

import app.expression.ArithmeticFunction
import app.expression.Operand
import model.EvaluationContext
import model.Value

/** The README's example: evaluates a few expressions against one document and prints each result. */
object ExpressionExample {
    @JvmStatic
    fun main(args: Array<String>) {
        // price is 7, tags holds a and b, and size maps w to 2.5; no field named missing exists,
        // so that case reads an absent field.
        val document = EvaluationContext(
            mapOf("price" to Value.of(7), "tags" to Value.of(listOf("a", "b")), "size" to Value.of(mapOf("w" to 2.5)))
        )
        val price = Operand.field("price")
        // The operands include a negative constant, Long.MAX_VALUE, a constant zero, a double
        // constant, an absent field, a list field and a map field.
        val expressions = listOf(
            "price / 2" to ArithmeticFunction(price, Operand.constant(2), 2),
            "-7 % 3" to ArithmeticFunction(Operand.constant(-7), Operand.constant(3), 3),
            "2 ^ 3" to ArithmeticFunction(Operand.constant(2), Operand.constant(3), 0),
            "price + 0.5" to ArithmeticFunction(price, Operand.constant(0.5), 1),
            "Long.MAX_VALUE + 1" to ArithmeticFunction(Operand.constant(Long.MAX_VALUE), Operand.constant(1), 1),
            "price / 0" to ArithmeticFunction(price, Operand.constant(0), 2),
            "missing * 2" to ArithmeticFunction(Operand.field("missing"), Operand.constant(2), 4),
            "tags contains \"b\"" to ArithmeticFunction(Operand.field("tags"), Operand.constant("b"), 6),
            "price == 7.0" to ArithmeticFunction(price, Operand.constant(7.0), 9),
            "price < 10" to ArithmeticFunction(price, Operand.constant(10), 13),
            "size[\"w\"]" to ArithmeticFunction(Operand.field("size"), Operand.constant("w"), 15),
        )
        // expression(document) calls the operator invoke with the document, and the printed text
        // is the toString of whatever it returns.
        for ((text, expression) in expressions) println("$text -> ${expression(document)}")
    }
}
