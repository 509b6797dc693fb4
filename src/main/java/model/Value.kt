/*
 * Pairs a KindCase with its content so expressions can work on typed values. of builds a Value
 * from a plain one, recursing into lists and maps, and each getter casts content to its kind's
 * type.
 */
package model

/** A typed value of an expression: null, boolean, integer, double, string, array or map. */
class Value private constructor(private val kind: KindCase, internal val content: Any?) {
    enum class KindCase { NULL_VALUE, BOOLEAN_VALUE, INTEGER_VALUE, DOUBLE_VALUE, STRING_VALUE, ARRAY_VALUE, MAP_VALUE }

    class ArrayValue(private val values: List<Value>) {
        fun getValuesList() = values
        override fun toString() = values.toString()
    }

    class MapValue(private val fields: Map<String, Value>) {
        fun getFieldsMap() = fields
        override fun toString() = fields.toString()
    }

    fun getKindCase() = kind
    /**
     * Each getter casts without checking the kind, so calling the wrong one throws
     * ClassCastException.
     */
    fun getBooleanValue() = content as Boolean
    fun getIntegerValue() = content as Long
    fun getDoubleValue() = content as Double
    fun getStringValue() = content as String
    fun getArrayValue() = content as ArrayValue
    fun hasMapValue() = kind == KindCase.MAP_VALUE
    fun getMapValue() = content as MapValue
    /**
     * A NULL_VALUE prints as "null".
     */
    override fun toString() = content.toString()

    companion object {
        /** The value of a plain Kotlin one: null, Boolean, Int or Long, Float or Double, String, List or Map. */
        @JvmStatic
        fun of(x: Any?): Value = when (x) {
            is Value -> x
            // Int widens to Long and Float to Double. A non-String map key throws
            // ClassCastException, and other types such as Short or a Set throw
            // IllegalArgumentException.
            null -> Value(KindCase.NULL_VALUE, null)
            is Boolean -> Value(KindCase.BOOLEAN_VALUE, x)
            is Int, is Long -> Value(KindCase.INTEGER_VALUE, (x as Number).toLong())
            is Float, is Double -> Value(KindCase.DOUBLE_VALUE, (x as Number).toDouble())
            is String -> Value(KindCase.STRING_VALUE, x)
            is List<*> -> Value(KindCase.ARRAY_VALUE, ArrayValue(x.map(::of)))
            is Map<*, *> -> Value(KindCase.MAP_VALUE, MapValue(x.entries.associate { it.key as String to of(it.value) }))
            else -> throw IllegalArgumentException("not a value: $x")
        }
    }
}
