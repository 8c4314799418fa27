/*
 * A single-method source that produces a value from no input.
 */
package com.jalvoria.mobile.appyparking.core.util.function

fun interface Supplier<T> {
    fun get(): T
}
