/*
 * A single-method callback that takes a value and returns nothing.
 */
package com.jalvoria.mobile.appyparking.core.util.function

fun interface Consumer<T> {
    fun accept(t: T)
}
