/*
 * Evaluates one binary expression node: each call runs the left child Function and then the right
 * child against the same EvaluationContext, and combines their two Result values according to the
 * integer opcode. Opcodes 0 to 5 do arithmetic, 6 to 8 test membership in an array, 9 to 14
 * compare, and any other opcode looks up a string key in a map. If the left child fails, the right
 * child is never run. A null operand or one whose kind maps to index 1 usually yields Result.NULL,
 * and every exception raised inside a branch's try block becomes Failure. The node holds no
 * mutable state, because its two children and its opcode are fixed at construction.
 */
package app.expression

import arithmetic.LongArithmetic
import functions.Function
import model.ComparisonResult
import model.EvaluationContext
import model.ValueComparator
import model.ValueUtil
import numeric.DoubleChecks
import preconditions.OverflowChecks

/**
 * The opcode is read again on every invoke and is never validated, so a negative value or one
 * above 14 selects the map-lookup branch rather than being rejected.
 */
class ArithmeticFunction(
    val left: Function,
    val right: Function,
    val opcode: Int
) : Function {
    /**
     * Applies this binary operator to the operands.
     */
    override operator fun invoke(input: Any): Any {
        // Every branch opens with the same steps: cast the input, evaluate the left child, stop on
        // Failure, evaluate the right child, stop on Failure, then work inside a try. The casts to
        // EvaluationContext and Result are outside that try, so a ClassCastException from a wrong
        // input or a wrong child result reaches the caller instead of becoming Failure.
        return when (opcode) {
            // Power
            0 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                // Returning before the right child is invoked means the right child's work and any
                // side effects are skipped whenever the left side already failed.
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        // Either value may be null here, and null is handled exactly like a kind
                        // whose index is -1 below.
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        val leftKind = if (leftValue != null) leftValue.getKindCase() else null
                        // The ordinal of the value's kind is translated through
                        // OperatorSwitchMap.valueKind. Only three indexes are accepted: 5 is read
                        // as a long, 6 as a double, and 1 or a missing value as null. Any other
                        // index leaves invoke at once with Failure.
                        val leftIndex =
                            if (leftKind == null) -1 else OperatorSwitchMap.valueKind[leftKind.ordinal]
                        val leftNumber = when (leftIndex) {
                            -1, 1 -> null
                            // Wrapping the raw long or double lets the nested when below choose
                            // one of four type pairings, and it keeps integer and double operands
                            // apart until the operator decides how to mix them.
                            5 -> IntegerValue(leftValue!!.getIntegerValue())
                            6 -> DoubleValue(leftValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                        val rightIndex =
                            if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                        val rightNumber = when (rightIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(rightValue!!.getIntegerValue())
                            6 -> DoubleValue(rightValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        // Both sides have already passed the kind check, so Result.NULL appears
                        // only when neither side is an unsupported kind. For example, null and 3
                        // give NULL, but null and an array give Failure because the array fails
                        // earlier.
                        if (leftNumber == null || rightNumber == null) Result.NULL
                        else {
                            // Power always produces a double, even when both operands are
                            // integers. For example, 2 and 10 give 1024.0.
                            when (leftNumber) {
                                is IntegerValue -> when (rightNumber) {
                                    is IntegerValue -> {
                                        val base = leftNumber.value.toDouble()
                                        val exponent = rightNumber.value.toDouble()
                                        // The special cases are tested in this order, so a zero
                                        // exponent wins over everything else: 0 and 0 give 1.0,
                                        // and so do NaN and 0. A base of 1 gives 1.0 even for a
                                        // NaN exponent, and -1 with an infinite exponent gives
                                        // 1.0, in both cases where Math.pow would give NaN.
                                        if (exponent == 0.0) ValueFactory.ofDouble(1.0)
                                        else if (base == 1.0) ValueFactory.ofDouble(1.0)
                                        else if (base == -1.0 && exponent.isInfinite()) ValueFactory.ofDouble(1.0)
                                        else if (exponent.isNaN() || base.isNaN()) ValueFactory.ofDouble(Double.NaN)
                                        else if (base < 0.0 && !base.isInfinite() && !base.isNaN() &&
                                            !DoubleChecks.isInteger(exponent)) return Failure
                                        else if ((base == 0.0 || base == -0.0) && exponent < 0.0) return Failure
                                        else ValueFactory.ofDouble(Math.pow(base, exponent))
                                    }
                                    is DoubleValue -> {
                                        // A long base with a double exponent uses the same rule
                                        // chain. Here a fractional exponent can reach the
                                        // negative-base test, so -8 and 0.5 end as Failure
                                        // whenever DoubleChecks.isInteger rejects 0.5, instead of
                                        // producing NaN.
                                        val base = leftNumber.value.toDouble()
                                        val exponent = rightNumber.value
                                        // The zero-base test comes after the zero-exponent test,
                                        // so 0 and -1 give Failure rather than Infinity, while 0
                                        // and 0 still give 1.0.
                                        if (exponent == 0.0) ValueFactory.ofDouble(1.0)
                                        else if (base == 1.0) ValueFactory.ofDouble(1.0)
                                        else if (base == -1.0 && exponent.isInfinite()) ValueFactory.ofDouble(1.0)
                                        else if (exponent.isNaN() || base.isNaN()) ValueFactory.ofDouble(Double.NaN)
                                        else if (base < 0.0 && !base.isInfinite() && !base.isNaN() &&
                                            !DoubleChecks.isInteger(exponent)) return Failure
                                        else if ((base == 0.0 || base == -0.0) && exponent < 0.0) return Failure
                                        else ValueFactory.ofDouble(Math.pow(base, exponent))
                                    }
                                    else -> throw IllegalStateException()
                                }

                                is DoubleValue -> when (rightNumber) {
                                    is DoubleValue -> {
                                        // With two doubles, an infinite negative base skips the
                                        // fractional-exponent rejection. For example, -Infinity
                                        // and 0.5 go on to Math.pow and give Infinity.
                                        val base = leftNumber.value
                                        val exponent = rightNumber.value
                                        if (exponent == 0.0) ValueFactory.ofDouble(1.0)
                                        else if (base == 1.0) ValueFactory.ofDouble(1.0)
                                        else if (base == -1.0 && exponent.isInfinite()) ValueFactory.ofDouble(1.0)
                                        else if (exponent.isNaN() || base.isNaN()) ValueFactory.ofDouble(Double.NaN)
                                        else if (base < 0.0 && !base.isInfinite() && !base.isNaN() &&
                                            !DoubleChecks.isInteger(exponent)) return Failure
                                        else if ((base == 0.0 || base == -0.0) && exponent < 0.0) return Failure
                                        else ValueFactory.ofDouble(Math.pow(base, exponent))
                                    }
                                    is IntegerValue -> {
                                        // The exponent here comes from a long, so it is always
                                        // finite and never NaN. Only the checks on the base and
                                        // the integral test matter for this pairing, and NaN and 3
                                        // give NaN.
                                        val base = leftNumber.value
                                        val exponent = rightNumber.value.toDouble()
                                        if (exponent == 0.0) ValueFactory.ofDouble(1.0)
                                        else if (base == 1.0) ValueFactory.ofDouble(1.0)
                                        else if (base == -1.0 && exponent.isInfinite()) ValueFactory.ofDouble(1.0)
                                        else if (exponent.isNaN() || base.isNaN()) ValueFactory.ofDouble(Double.NaN)
                                        else if (base < 0.0 && !base.isInfinite() && !base.isNaN() &&
                                            !DoubleChecks.isInteger(exponent)) return Failure
                                        else if ((base == 0.0 || base == -0.0) && exponent < 0.0) return Failure
                                        else ValueFactory.ofDouble(Math.pow(base, exponent))
                                    }
                                    else -> Failure
                                }
                                else -> throw IllegalStateException()
                            }
                        }
                    } catch (e: Exception) {
                        // This catch also absorbs the IllegalStateException thrown for a pairing
                        // that cannot occur, so the caller sees Failure rather than an exception.
                        Failure
                    }
                }
            }

            // Addition
            1 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                // As in every branch, the right child is evaluated only after the left one has
                // succeeded.
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        val leftKind = if (leftValue != null) leftValue.getKindCase() else null
                        val leftIndex =
                            if (leftKind == null) -1 else OperatorSwitchMap.valueKind[leftKind.ordinal]
                        val leftNumber = when (leftIndex) {
                            -1, 1 -> null
                            // The same kind rules as for power apply: index 5 gives a long and
                            // index 6 a double, and unsupported kinds exit with Failure before any
                            // addition happens.
                            5 -> IntegerValue(leftValue!!.getIntegerValue())
                            6 -> DoubleValue(leftValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                        val rightIndex =
                            if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                        val rightNumber = when (rightIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(rightValue!!.getIntegerValue())
                            6 -> DoubleValue(rightValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        // Two longs stay integral through LongArithmetic.checkedAdd, and if that
                        // call throws, the catch below returns Failure. A double on either side
                        // turns the long into a double first, so 2 and 0.5 give 2.5.
                        if (leftNumber == null || rightNumber == null) Result.NULL
                        else {
                            when (leftNumber) {
                                is IntegerValue -> when (rightNumber) {
                                    is IntegerValue -> ValueFactory.ofLong(
                                        LongArithmetic.checkedAdd(leftNumber.value, rightNumber.value)
                                    )
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value.toDouble() + rightNumber.value
                                    )
                                    else -> throw IllegalStateException()
                                }
                                is DoubleValue -> when (rightNumber) {
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value + rightNumber.value
                                    )
                                    is IntegerValue -> ValueFactory.ofDouble(
                                        leftNumber.value + rightNumber.value.toDouble()
                                    )
                                    else -> Failure
                                }
                                else -> throw IllegalStateException()
                            }
                        }
                    } catch (e: Exception) {
                        // Failure here covers anything thrown while the operands are read or the
                        // sum is built.
                        Failure
                    }
                }
            }

            // Division
            2 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        // Division uses the same operand kind rules as the other arithmetic
                        // opcodes, and a null operand is checked before any divisor check.
                        val leftKind = if (leftValue != null) leftValue.getKindCase() else null
                        val leftIndex =
                            if (leftKind == null) -1 else OperatorSwitchMap.valueKind[leftKind.ordinal]
                        val leftNumber = when (leftIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(leftValue!!.getIntegerValue())
                            6 -> DoubleValue(leftValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                        val rightIndex =
                            if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                        val rightNumber = when (rightIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(rightValue!!.getIntegerValue())
                            6 -> DoubleValue(rightValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        // Because the null check comes first, null and 0 give Result.NULL and not
                        // a division error. The -1 divisor goes through Math.negateExact because
                        // plain long division of the smallest long by -1 wraps back to the
                        // smallest long without any exception.
                        if (leftNumber == null || rightNumber == null) Result.NULL
                        else {
                            // Two longs divide with truncation toward zero: 7 and 2 give 3, and -7
                            // and 2 give -3. A zero integer divisor, or the smallest long over -1,
                            // throws ArithmeticException and ends as Failure. With a double on either
                            // side, IEEE rules apply: 1 and 0.0 give Infinity, and 0.0 and 0.0 give
                            // NaN, not Failure.
                            when (leftNumber) {
                                is IntegerValue -> when (rightNumber) {
                                    is IntegerValue -> ValueFactory.ofLong(
                                        if (rightNumber.value == -1L) Math.negateExact(leftNumber.value)
                                        else leftNumber.value / rightNumber.value
                                    )
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value.toDouble() / rightNumber.value
                                    )
                                    else -> throw IllegalStateException()
                                }
                                is DoubleValue -> when (rightNumber) {
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value / rightNumber.value
                                    )
                                    is IntegerValue -> ValueFactory.ofDouble(
                                        leftNumber.value / rightNumber.value.toDouble()
                                    )
                                    else -> Failure
                                }
                                else -> throw IllegalStateException()
                            }
                        }
                    } catch (e: Exception) {
                        // The ArithmeticException from a zero long divisor or from negateExact
                        // ends here as Failure.
                        Failure
                    }
                }
            }

            // Remainder
            3 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        val leftKind = if (leftValue != null) leftValue.getKindCase() else null
                        val leftIndex =
                            if (leftKind == null) -1 else OperatorSwitchMap.valueKind[leftKind.ordinal]
                        // Remainder accepts the same operand kinds as the other arithmetic
                        // opcodes: a long, a double or null.
                        val leftNumber = when (leftIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(leftValue!!.getIntegerValue())
                            6 -> DoubleValue(leftValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                        val rightIndex =
                            if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                        val rightNumber = when (rightIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(rightValue!!.getIntegerValue())
                            6 -> DoubleValue(rightValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        // Null on either side gives Result.NULL before any divisor is looked at,
                        // so 5 and null never reaches the remainder operator.
                        if (leftNumber == null || rightNumber == null) Result.NULL
                        else {
                            // For longs, the sign of the result follows the dividend: -7 and 2
                            // give -1, and 7 and -2 give 1. A zero long divisor throws
                            // ArithmeticException and becomes Failure, while the smallest long and
                            // -1 give 0 with no error. With a double involved, 5.5 and 2 give 1.5,
                            // and any value with 0.0 gives NaN.
                            when (leftNumber) {
                                is IntegerValue -> when (rightNumber) {
                                    is IntegerValue -> ValueFactory.ofLong(leftNumber.value % rightNumber.value)
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value.toDouble() % rightNumber.value
                                    )
                                    else -> throw IllegalStateException()
                                }
                                is DoubleValue -> when (rightNumber) {
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value % rightNumber.value
                                    )
                                    is IntegerValue -> ValueFactory.ofDouble(
                                        leftNumber.value % rightNumber.value.toDouble()
                                    )
                                    else -> Failure
                                }
                                else -> throw IllegalStateException()
                            }
                        }
                    } catch (e: Exception) {
                        // Catches the zero-divisor ArithmeticException from the long pairing,
                        // along with anything else thrown above.
                        Failure
                    }
                }
            }

            // Multiplication
            4 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        val leftKind = if (leftValue != null) leftValue.getKindCase() else null
                        val leftIndex =
                            if (leftKind == null) -1 else OperatorSwitchMap.valueKind[leftKind.ordinal]
                        // Multiplication accepts the same operand kinds as the other arithmetic
                        // opcodes before it picks a pairing.
                        val leftNumber = when (leftIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(leftValue!!.getIntegerValue())
                            6 -> DoubleValue(leftValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                        val rightIndex =
                            if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                        val rightNumber = when (rightIndex) {
                            -1, 1 -> null
                            5 -> IntegerValue(rightValue!!.getIntegerValue())
                            6 -> DoubleValue(rightValue!!.getDoubleValue())
                            else -> return Failure
                        }
                        // Null on either side gives Result.NULL, so null and 0 also give NULL
                        // rather than 0.
                        if (leftNumber == null || rightNumber == null) Result.NULL
                        else {
                            // Two longs go through LongArithmetic.checkedMultiply, and if it
                            // throws, the result is Failure. A double on either side gives a
                            // double, so 3 and 1.5 give 4.5, and an overflowing double product
                            // becomes Infinity rather than Failure.
                            when (leftNumber) {
                                is IntegerValue -> when (rightNumber) {
                                    is IntegerValue -> ValueFactory.ofLong(
                                        LongArithmetic.checkedMultiply(leftNumber.value, rightNumber.value)
                                    )
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value.toDouble() * rightNumber.value
                                    )
                                    else -> throw IllegalStateException()
                                }
                                is DoubleValue -> when (rightNumber) {
                                    is DoubleValue -> ValueFactory.ofDouble(
                                        leftNumber.value * rightNumber.value
                                    )
                                    is IntegerValue -> ValueFactory.ofDouble(
                                        leftNumber.value * rightNumber.value.toDouble()
                                    )
                                    else -> Failure
                                }
                                else -> throw IllegalStateException()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from checkedMultiply or from reading the operands ends
                        // here.
                        Failure
                    }
                }
            }

            // Subtraction
            5 -> subtract(input)

            // Left operand is an array that holds the right operand
            6 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        val leftKind = if (leftValue != null) leftValue.getKindCase() else null
                        val leftIndex =
                            if (leftKind == null) -1 else OperatorSwitchMap.valueKind[leftKind.ordinal]
                        // Only the left value's kind is checked, and the right operand may be of
                        // any kind. A missing or index-1 left value gives Result.NULL, index 2 is
                        // read as an array, and any other kind gives Failure.
                        when (leftIndex) {
                            -1, 1 -> Result.NULL
                            2 -> {
                                val list = leftValue!!.getArrayValue().getValuesList()
                                // A null right value counts as contained in every array, even an
                                // empty one. Otherwise ListMatcher.matchAny decides, and whatever
                                // it returns is passed on unchanged as the result.
                                if (rightValue == null) Result.TRUE
                                else ListMatcher.matchAny(
                                    rightValue,
                                    list
                                )
                            }
                            else -> Failure
                        }
                    } catch (e: Exception) {
                        // Exceptions from reading the array or from ListMatcher.matchAny become
                        // Failure.
                        Failure
                    }
                }
            }

            // Left operand is held by the right operand's array
            7 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                        val rightIndex =
                            if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                        // This mirrors opcode 6 with the roles swapped: the right value must be
                        // the array, and the left value may be of any kind.
                        when (rightIndex) {
                            -1, 1 -> Result.NULL
                            2 -> {
                                val list = rightValue!!.getArrayValue().getValuesList()
                                // A null left value is reported as held by any array, including an
                                // empty one, without consulting ListMatcher.
                                if (leftValue == null) Result.TRUE
                                else ListMatcher.matchAny(
                                    leftValue,
                                    list
                                )
                            }
                            else -> Failure
                        }
                    } catch (e: Exception) {
                        // Any exception from reading the array or matching ends as Failure.
                        Failure
                    }
                }
            }

            // Right operand's array holds a value equal to the left operand
            8 -> containsValue(input)

            // Equal
            9 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        // There is no kind check here, so any two values, including nulls, are
                        // passed straight to ValueUtil.valuesEqual. Only an exception from that
                        // call gives Failure.
                        ValueFactory.ofBoolean(ValueUtil.valuesEqual(leftValue, rightValue))
                    } catch (e: Exception) {
                        Failure
                    }
                }
            }

            // Not equal
            10 -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        // Only a successful equality test is negated, so a failing operand stays
                        // Failure and is never turned into true.
                        ValueFactory.ofBoolean(!ValueUtil.valuesEqual(leftValue, rightValue))
                    } catch (e: Exception) {
                        Failure
                    }
                }
            }

            // Opcodes 11 to 14 hand off to helpers that turn the three-way result of
            // ValueComparator.compare into a boolean.
            11 -> compareGreater(input)

            12 -> compareGreaterOrEqual(input)

            13 -> compareLess(input)

            14 -> compareLessOrEqual(input)

            // Looks up the right operand as a key in the left operand's map
            else -> {
                val context = input as EvaluationContext
                val leftResult = left.invoke(context) as Result
                if (leftResult.isFailure()) Failure
                else {
                    val rightResult = right.invoke(context) as Result
                    if (rightResult.isFailure()) Failure
                    else try {
                        val leftValue = leftResult.value()
                        val rightValue = rightResult.value()
                        // fields stays null when the left value is null, is not a map, or is a map
                        // that ValueUtil.isReservedMap accepts. All three cases then behave like a
                        // map that lacks the key.
                        val fields = if (leftValue != null) {
                            if (leftValue.hasMapValue() && !ValueUtil.isReservedMap(leftValue)) {
                                leftValue.getMapValue().getFieldsMap()
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                        val rightIndex =
                            if (rightKind == null) -1 else SwitchMapHolder.valueKind[rightKind.ordinal]
                        // A null key maps to -1 and gives Failure. Any key kind other than index 1
                        // gives Failure too, even when the left side is not a map at all.
                        if (rightIndex == 1) {
                            val field = if (fields == null) null
                            else fields.get(rightValue!!.getStringValue())
                            // A missing key gives Absent, not Result.NULL, so callers can tell an
                            // absent field from a null one. A field that is found is wrapped in a
                            // Tracer.
                            if (field == null) Absent
                            else Tracer(field)
                        } else {
                            Failure
                        }
                    } catch (e: Exception) {
                        // Exceptions from reading the map or the string key become Failure.
                        Failure
                    }
                }
            }
        }
    }

    /**
     * Handles opcode 5 with the same short-circuit and kind rules as the inline arithmetic
     * branches. For two longs it writes out its own overflow test instead of calling
     * LongArithmetic.
     */
    private fun subtract(input: Any): Any {
        val context = input as EvaluationContext
        val leftResult = left.invoke(context) as Result
        if (leftResult.isFailure()) {
            return Failure
        } else {
            val rightResult = right.invoke(context) as Result
            if (rightResult.isFailure()) {
                return Failure
            } else {
                try {
                    val leftValue = leftResult.value()
                    val rightValue = rightResult.value()
                    val leftKind = if (leftValue != null) leftValue.getKindCase() else null
                    val leftIndex =
                        if (leftKind == null) -1 else OperatorSwitchMap.valueKind[leftKind.ordinal]
                    // Index 5 gives a long, 6 a double, and 1 or a missing value gives null. Any
                    // other kind returns Failure at once.
                    val leftNumber = when (leftIndex) {
                        -1, 1 -> null
                        5 -> IntegerValue(leftValue!!.getIntegerValue())
                        6 -> DoubleValue(leftValue!!.getDoubleValue())
                        else -> return Failure
                    }

                    val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                    val rightIndex =
                        if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                    val rightNumber = when (rightIndex) {
                        -1, 1 -> null
                        5 -> IntegerValue(rightValue!!.getIntegerValue())
                        6 -> DoubleValue(rightValue!!.getDoubleValue())
                        else -> return Failure
                    }

                    // Null on either side gives Result.NULL whenever both sides passed the kind
                    // check.
                    if (leftNumber == null || rightNumber == null) {
                        return Result.NULL
                    } else {
                        return when (leftNumber) {
                            is IntegerValue -> when (rightNumber) {
                                is IntegerValue -> {
                                    val minuend = leftNumber.value
                                    val subtrahend = rightNumber.value
                                    // The difference is computed with wrapping long arithmetic
                                    // first, and the check that follows decides whether it may be
                                    // used.
                                    val difference = minuend - subtrahend
                                    // Overflow happened when the signs differ and the result's sign differs from the minuend's
                                    OverflowChecks
                                        .checkNoOverflow(
                                            ((minuend xor subtrahend) >= 0L) or ((minuend xor difference) >= 0L),
                                            "checkedSubtract",
                                            minuend,
                                            subtrahend
                                        )
                                    // Two examples show how the check works. For 5 minus 3 the
                                    // signs match, so the first xor test is already non-negative.
                                    // For Long.MAX_VALUE minus -1 the difference wraps to
                                    // Long.MIN_VALUE, both xor tests are negative, and
                                    // checkNoOverflow receives false.
                                    ValueFactory.ofLong(difference)
                                }
                                is DoubleValue -> ValueFactory.ofDouble(leftNumber.value.toDouble() - rightNumber.value)
                                else -> throw IllegalStateException()
                            }
                            is DoubleValue -> when (rightNumber) {
                                is DoubleValue -> ValueFactory.ofDouble(leftNumber.value - rightNumber.value)
                                is IntegerValue -> ValueFactory.ofDouble(leftNumber.value - rightNumber.value.toDouble())
                                else -> Failure
                            }
                            else -> throw IllegalStateException()
                        }
                    }
                } catch (e: Exception) {
                    // Anything thrown by checkNoOverflow, or while reading the operands, becomes
                    // Failure here.
                    return Failure
                }
            }
        }
    }

    /**
     * Handles opcode 8. Where opcode 7 delegates to ListMatcher, this method scans the right array
     * itself with ValueUtil.valuesEqual and stops at the first equal element.
     */
    private fun containsValue(input: Any): Any {
        val context = input as EvaluationContext
        val leftResult = left.invoke(context) as Result
        if (leftResult.isFailure()) {
            return Failure
        } else {
            val rightResult = right.invoke(context) as Result
            if (rightResult.isFailure()) {
                return Failure
            } else {
                try {
                    val leftValue = leftResult.value()
                    val rightValue = rightResult.value()
                    val rightKind = if (rightValue != null) rightValue.getKindCase() else null
                    val rightIndex =
                        if (rightKind == null) -1 else OperatorSwitchMap.valueKind[rightKind.ordinal]
                    // Only the right value's kind matters: missing or index 1 gives Result.NULL,
                    // index 2 is the array, and any other kind gives Failure.
                    return when (rightIndex) {
                        -1, 1 -> Result.NULL
                        2 -> {
                            val list = rightValue!!.getArrayValue().getValuesList()
                            // A null left value is treated as contained in every array, including
                            // an empty one.
                            if (leftValue == null) {
                                Result.TRUE
                            } else {
                                var result = false

                                // The scan is linear, so an empty array gives Result.FALSE, and
                                // duplicates stop the loop at the first match.
                                for (element in list) {
                                    if (ValueUtil.valuesEqual(leftValue, element)) {
                                        result = true
                                        break
                                    }
                                }

                                if (result) Result.TRUE else Result.FALSE
                            }
                        }
                        else -> Failure
                    }
                } catch (e: Exception) {
                    // An exception from valuesEqual or from reading the array ends as Failure.
                    return Failure
                }
            }
        }
    }

    /**
     * Handles opcode 11: the left value must compare as greater than the right value.
     */
    private fun compareGreater(input: Any): Any {
        val context = input as EvaluationContext
        val leftResult = left.invoke(context) as Result
        if (leftResult.isFailure()) {
            return Failure
        } else {
            val rightResult = right.invoke(context) as Result
            if (rightResult.isFailure()) {
                return Failure
            } else {
                try {
                    val leftValue = leftResult.value()
                    val rightValue = rightResult.value()
                    // Both values, including nulls, are passed unchanged to
                    // ValueComparator.compare, which decides how values of different kinds
                    // compare.
                    val comparison = ValueComparator.compare(leftValue, rightValue)
                    val matches = when (comparison) {
                        // Only GREATER_THAN gives true. EQUAL, LESS_THAN and every other
                        // ComparisonResult give false rather than Failure, so 3 and 3 give false.
                        ComparisonResult.GREATER_THAN -> true
                        else -> false
                    }
                    return ValueFactory.ofBoolean(matches)
                } catch (e: Exception) {
                    // Only an exception from compare or from reading the values gives Failure.
                    return Failure
                }
            }
        }
    }

    /**
     * Handles opcode 12: greater than or equal, using the same compare call as compareGreater.
     */
    private fun compareGreaterOrEqual(input: Any): Any {
        val context = input as EvaluationContext
        val leftResult = left.invoke(context) as Result
        if (leftResult.isFailure()) {
            return Failure
        } else {
            val rightResult = right.invoke(context) as Result
            if (rightResult.isFailure()) {
                return Failure
            } else {
                try {
                    val leftValue = leftResult.value()
                    val rightValue = rightResult.value()
                    val comparison = ValueComparator.compare(leftValue, rightValue)
                    val matches = when (comparison) {
                        // GREATER_THAN and EQUAL give true, so 3 and 3 give true, while every
                        // other ComparisonResult gives false.
                        ComparisonResult.GREATER_THAN, ComparisonResult.EQUAL -> true
                        else -> false
                    }
                    return ValueFactory.ofBoolean(matches)
                } catch (e: Exception) {
                    // Failure is returned only when an exception is thrown, never because the two
                    // values are of different kinds.
                    return Failure
                }
            }
        }
    }

    /**
     * Handles opcode 13: strictly less than, with the same flow as the other comparison helpers.
     */
    private fun compareLess(input: Any): Any {
        val context = input as EvaluationContext
        val leftResult = left.invoke(context) as Result
        if (leftResult.isFailure()) {
            return Failure
        } else {
            val rightResult = right.invoke(context) as Result
            if (rightResult.isFailure()) {
                return Failure
            } else {
                try {
                    val leftValue = leftResult.value()
                    val rightValue = rightResult.value()
                    val comparison = ValueComparator.compare(leftValue, rightValue)
                    val matches = when (comparison) {
                        // Only LESS_THAN gives true, so 2 and 3 give true and 3 and 3 give false.
                        ComparisonResult.LESS_THAN -> true
                        else -> false
                    }
                    return ValueFactory.ofBoolean(matches)
                } catch (e: Exception) {
                    // An exception raised while comparing becomes Failure.
                    return Failure
                }
            }
        }
    }

    /**
     * Handles opcode 14: less than or equal.
     */
    private fun compareLessOrEqual(input: Any): Any {
        val context = input as EvaluationContext
        val leftResult = left.invoke(context) as Result
        if (leftResult.isFailure()) {
            return Failure
        } else {
            val rightResult = right.invoke(context) as Result
            if (rightResult.isFailure()) {
                return Failure
            } else {
                try {
                    val leftValue = leftResult.value()
                    val rightValue = rightResult.value()
                    val comparison = ValueComparator.compare(leftValue, rightValue)
                    val matches = when (comparison) {
                        // EQUAL and LESS_THAN give true, so 3 and 3 give true. GREATER_THAN and
                        // any other ComparisonResult give false.
                        ComparisonResult.EQUAL, ComparisonResult.LESS_THAN -> true
                        else -> false
                    }
                    return ValueFactory.ofBoolean(matches)
                } catch (e: Exception) {
                    // As with the other comparison helpers, only a thrown exception gives Failure.
                    return Failure
                }
            }
        }
    }
}
