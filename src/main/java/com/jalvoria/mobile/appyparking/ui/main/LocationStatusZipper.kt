/*
 * Zip combiner that pairs each Int with its Long, in that order, giving the Pair<Int, Long> that
 * the status predicate and the unknown-location handler take.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.BiFunction

import kotlin.Pair

object LocationStatusZipper : BiFunction<Int, Long, Pair<Int, Long>> {
    override fun apply(integer: Int, aLong: Long): Pair<Int, Long> {
        return Pair(integer, aLong)
    }
}
