/*
 * Lets a start-flow flag through only when it is true.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Predicate

object StartFlowPredicate : Predicate<Boolean> {
    override fun test(isStartFlow: Boolean) = isStartFlow
}
