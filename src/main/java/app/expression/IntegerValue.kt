package app.expression

/** An integer operand of an arithmetic opcode. */
class IntegerValue(val value: Long)
