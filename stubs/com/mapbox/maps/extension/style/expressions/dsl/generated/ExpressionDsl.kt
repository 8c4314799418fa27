// Stand-in for the Mapbox Maps SDK v10 expression DSL functions (not served here); they build the
// kept-as-value Expression of the stand-in.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun literal(value: Double): Expression = Expression.literal(value)
fun literal(value: Long): Expression = Expression.literal(value)
fun literal(value: Boolean): Expression = Expression.literal(value)
fun literal(value: String): Expression = Expression.literal(value)
fun literal(value: List<Any>): Expression = Expression.literal(value)
fun get(key: String): Expression = Expression.get(key)
fun accumulated(): Expression = Expression.ExpressionBuilder("accumulated").build()
fun step(block: Expression.StepBuilder.() -> Unit): Expression = Expression.step(block)
fun interpolate(block: Expression.InterpolatorBuilder.() -> Unit): Expression = Expression.interpolate(block)
