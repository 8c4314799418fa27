// Stand-in for the Mapbox Maps SDK v10 style expressions (not served here): an Expression is kept
// as a value (operator and arguments, printed as the style-spec JSON array), built by the static
// functions and the builder DSL the app uses. Layer filters are evaluated against a feature's
// properties (get/has/literal, comparisons, all/any/!, case, to-number, zoom) when the map stand-in
// answers rendered-feature queries.
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.geojson.Feature
import com.google.gson.JsonPrimitive

class Expression internal constructor(val operator: String, val arguments: List<Any?>) {

    /** The literal value of a `literal` expression, null otherwise. */
    val literalValue: Any? get() = if (operator == "literal") arguments.firstOrNull() else null

    override fun toString(): String = if (operator == "literal") {
        when (val v = arguments.firstOrNull()) {
            is String -> "\"$v\""
            is List<*> -> "[\"literal\", $v]"
            else -> v.toString()
        }
    } else (listOf("\"$operator\"") + arguments.map { it.toString() }).joinToString(", ", "[", "]")

    override fun equals(other: Any?) = other is Expression && operator == other.operator && arguments == other.arguments
    override fun hashCode() = operator.hashCode() * 31 + arguments.hashCode()

    open class ExpressionBuilder(private val operator: String) {
        internal val arguments = mutableListOf<Expression>()

        fun addArgument(expression: Expression) = apply { arguments.add(expression) }
        fun literal(value: Double) = addArgument(Expression.literal(value))
        fun literal(value: Long) = addArgument(Expression.literal(value))
        fun literal(value: Boolean) = addArgument(Expression.literal(value))
        fun literal(value: String) = addArgument(Expression.literal(value))
        fun zoom() = addArgument(Expression("zoom", emptyList()))
        fun get(key: String) = addArgument(Expression.get(key))
        fun accumulated() = addArgument(Expression("accumulated", emptyList()))

        /** A stop's input and output go straight into this expression's arguments. */
        fun stop(block: ExpressionBuilder.() -> Unit) = apply { arguments.addAll(ExpressionBuilder("stop").apply(block).arguments) }
        fun switchCase(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("case").apply(block).build())
        fun eq(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("==").apply(block).build())
        fun number(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("number").apply(block).build())

        open fun build() = Expression(operator, arguments.toList())
    }

    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        fun linear() = addArgument(Expression("linear", emptyList()))
        fun exponential(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("exponential").apply(block).build())
    }

    class StepBuilder : ExpressionBuilder("step")

    companion object {
        @JvmStatic fun literal(value: Any): Expression = Expression("literal", listOf(value))
        @JvmStatic fun get(key: String): Expression = Expression("get", listOf(literal(key)))
        @JvmStatic fun color(color: Int): Expression = Expression("rgba", listOf(
            literal(((color shr 16) and 0xff).toDouble()), literal(((color shr 8) and 0xff).toDouble()),
            literal((color and 0xff).toDouble()), literal(((color ushr 24) and 0xff) / 255.0)))
        @JvmStatic fun switchCase(vararg expressions: Expression) = Expression("case", expressions.toList())
        @JvmStatic fun eq(left: Expression, right: Expression) = Expression("==", listOf(left, right))
        @JvmStatic fun gt(left: Expression, right: Expression) = Expression(">", listOf(left, right))
        @JvmStatic fun gte(left: Expression, right: Expression) = Expression(">=", listOf(left, right))
        @JvmStatic fun sum(vararg expressions: Expression) = Expression("+", expressions.toList())
        @JvmStatic fun toNumber(vararg expressions: Expression) = Expression("to-number", expressions.toList())
        @JvmStatic fun interpolate(block: InterpolatorBuilder.() -> Unit) = InterpolatorBuilder("interpolate").apply(block).build()
        @JvmStatic fun step(block: StepBuilder.() -> Unit) = StepBuilder().apply(block).build()
    }
}

/** Evaluates this expression for [feature] at [zoom]; null where the stand-in cannot tell. */
fun Expression.evaluate(feature: Feature, zoom: Double): Any? {
    fun arg(i: Int): Any? = (arguments.getOrNull(i) as? Expression)?.evaluate(feature, zoom) ?: arguments.getOrNull(i)?.takeIf { it !is Expression }
    fun num(v: Any?): Double? = when (v) {
        is Number -> v.toDouble()
        is Boolean -> if (v) 1.0 else 0.0
        is String -> v.toDoubleOrNull()
        else -> null
    }
    fun same(a: Any?, b: Any?): Boolean = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b
    // Only the operators listed get a value here, and any other, such as step, interpolate, match
    // or rgba, gives null, where the real renderer evaluates them; to-number gives 0.0 when no
    // argument converts, and number converts strings and booleans, where the style specification
    // makes the first an error and treats the second as an assertion.
    return when (operator) {
        "literal" -> arguments.firstOrNull()
        "zoom" -> zoom
        "get" -> (arg(0) as? String)?.let { key ->
            val p = feature.getProperty(key)
            when {
                p == null || p.isJsonNull -> null
                p is JsonPrimitive && p.isBoolean -> p.asBoolean
                p is JsonPrimitive && p.isNumber -> p.asDouble
                p is JsonPrimitive -> p.asString
                else -> p
            }
        }
        "has" -> (arg(0) as? String)?.let { feature.hasProperty(it) }
        "==" -> same(arg(0), arg(1))
        "!=" -> !same(arg(0), arg(1))
        ">", ">=", "<", "<=" -> {
            // A side that is missing or not a number makes the comparison false here instead of an
            // evaluation error as in the style specification, and a string such as "3" is compared
            // as 3.0.
            val a = num(arg(0)) ?: return false
            val b = num(arg(1)) ?: return false
            when (operator) { ">" -> a > b; ">=" -> a >= b; "<" -> a < b; else -> a <= b }
        }
        "!" -> (arg(0) as? Boolean)?.not()
        "all" -> arguments.indices.all { arg(it) == true }
        "any" -> arguments.indices.any { arg(it) == true }
        "to-number" -> arguments.indices.firstNotNullOfOrNull { num(arg(it)) } ?: 0.0
        "number" -> num(arg(0))
        "+" -> arguments.indices.sumOf { num(arg(it)) ?: 0.0 }
        "case" -> {
            var i = 0
            while (i + 1 < arguments.size) {
                if (arg(i) == true) return arg(i + 1)
                i += 2
            }
            if (i < arguments.size) arg(i) else null
        }
        else -> null
    }
}
