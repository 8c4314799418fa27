/*
 * Combines a pair of flags into one that is true only when both are true.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function

object StartFlowMapper : Function<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(pair: Pair<Boolean, Boolean>) = pair.run {
        first && second
    }
}
