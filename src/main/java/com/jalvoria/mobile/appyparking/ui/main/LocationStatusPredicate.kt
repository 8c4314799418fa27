/*
 * Passes an (Int, Long) pair only when the Long is above 2 and the Int is below 2; for example,
 * (1, 3) passes, while (1, 2) and (2, 5) fail.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Predicate

import kotlin.Pair

object LocationStatusPredicate : Predicate<Pair<Int, Long>> {
    override fun test(it: Pair<Int, Long>): Boolean {
        return (it.second > 2 && it.first < 2)
    }
}
