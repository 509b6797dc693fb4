package app.expression

/** A double operand of an arithmetic opcode. */
class DoubleValue(val value: Double)
