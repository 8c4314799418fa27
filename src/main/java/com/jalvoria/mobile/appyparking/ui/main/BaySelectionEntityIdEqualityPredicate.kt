/*
 * Treats two States as equal when their selected bays' entityId values match. A null anywhere in
 * either chain compares as null, so two missing selections count as equal.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.BiPredicate

internal object BaySelectionEntityIdEqualityPredicate :
    BiPredicate<State, State> {
    override fun test(previous: State, current: State) =
        previous.baySelection?.entity?.parkingEntity?.entityId ==
                current.baySelection?.entity?.parkingEntity?.entityId
}
