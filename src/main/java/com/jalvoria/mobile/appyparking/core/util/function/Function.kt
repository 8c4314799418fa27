/*
 * A single-method conversion from T to R, plus an identity helper.
 */
package com.jalvoria.mobile.appyparking.core.util.function

fun interface Function<T, R> {
    fun apply(t: T): R

    fun <T> identity(): Function<T, T> = Function { t -> t }

}
