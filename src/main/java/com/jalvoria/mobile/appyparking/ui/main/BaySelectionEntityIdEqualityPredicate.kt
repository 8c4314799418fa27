package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.BiPredicate

internal object BaySelectionEntityIdEqualityPredicate :
    BiPredicate<State, State> {
    /**
     * Compares only entity ids. Two null selections are equal, and so is a null selection paired
     * with one whose id is null.
     */
    override fun test(it1: State, it2: State) =
        it1.baySelection?.entity?.parkingEntity?.entityId ==
                it2.baySelection?.entity?.parkingEntity?.entityId
}
