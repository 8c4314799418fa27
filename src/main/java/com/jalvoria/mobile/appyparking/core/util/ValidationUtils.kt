/*
 * Argument checks that return their input unchanged, or throw IllegalArgumentException when a
 * requirement fails.
 */
package com.jalvoria.mobile.appyparking.core.util

object ValidationUtils {
    fun requireInt(value: Long): Int = run {
        // For example, 3000000000 throws, while 2147483647 converts unchanged.
        require(value <= Int.MAX_VALUE) { "value must not be greater than Int.MAX_VALUE" }
        value.toInt()
    }

    fun <T> requireNotEmpty(collection: Collection<T>): Collection<T> {
        require(collection.isNotEmpty())
        return collection
    }
}
