/*
 * Passes a state on only when it holds a non-null bay selection.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Predicate

object HasBaySelectionPredicate : Predicate<MainViewModel.State> {
    override fun test(state: MainViewModel.State) = state.baySelection != null
}
