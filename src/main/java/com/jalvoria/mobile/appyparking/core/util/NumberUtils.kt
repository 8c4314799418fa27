/*
 * Member extensions that turn a null number into zero of the same type; callers need NumberUtils
 * in scope to use them.
 */
package com.jalvoria.mobile.appyparking.core.util

object NumberUtils {

    fun Short?.orZero(): Short {
        return this ?: 0.toShort()
    }

    fun Int?.orZero(): Int {
        return this ?: 0
    }

    fun Long?.orZero(): Long {
        return this ?: 0
    }

    fun Float?.orZero(): Float {
        return this ?: 0f
    }

    fun Double?.orZero(): Double {
        return this ?: 0.0
    }
}
