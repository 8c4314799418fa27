/*
 * Supplies the literal 2 as a reusable expression-builder block.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.mapbox.maps.extension.style.expressions.generated.Expression

// Base of the exponential interpolation.
internal object ExponentialBaseTwo : (Expression.ExpressionBuilder) -> Unit {
    /**
     * As an object it is a single shared instance with no state, so every caller gets the same
     * value.
     */
    override fun invoke(exponential: Expression.ExpressionBuilder) {
        exponential.literal(2L)
    }
}
