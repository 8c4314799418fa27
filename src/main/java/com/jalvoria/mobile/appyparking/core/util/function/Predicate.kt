/*
 * A single-method boolean test on a value of type T.
 */
package com.jalvoria.mobile.appyparking.core.util.function

fun interface Predicate<T> {
    fun test(t: T): Boolean
}
